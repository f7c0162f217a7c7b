/** Stand-in for the OpenInstall attribution SDK so the project runs on a host: a failed call's reason. */
package com.fm.openinstall.model;

/**
 * An error message. The stand-in never reports one.
 */
public class Error {
    private final String message;

    public Error(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "Error{" + message + "}";
    }
}
