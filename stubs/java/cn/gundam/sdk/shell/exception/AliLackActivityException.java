/** Stand-in for the UC game SDK (sign-in and billing) so the project runs on a host: thrown when a call has no activity. */
package cn.gundam.sdk.shell.exception;

/**
 * A call was made without an activity.
 */
public class AliLackActivityException extends Exception {
    public AliLackActivityException(String message) {
        super(message);
    }
}
