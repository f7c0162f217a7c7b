/** Stand-in for the OpenInstall attribution SDK so the project runs on a host: a failed call's reason. */
package com.fm.openinstall.model;

/**
 * An error. The stand-in never reports one.
 */
public class Error {
}
