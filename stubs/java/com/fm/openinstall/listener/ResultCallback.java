/** Stand-in for the OpenInstall attribution SDK so the project runs on a host: the answer to a report. */
package com.fm.openinstall.listener;

import com.fm.openinstall.model.Error;

/**
 * Called with the result, and an error or null.
 */
public interface ResultCallback<T> {
    void onResult(T result, Error error);
}
