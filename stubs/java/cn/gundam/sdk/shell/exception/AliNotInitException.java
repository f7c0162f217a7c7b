/** Stand-in for the UC game SDK (sign-in and billing) so the project runs on a host: thrown before a successful init. */
package cn.gundam.sdk.shell.exception;

/**
 * A call was made before the SDK was initialised.
 */
public class AliNotInitException extends Exception {
    public AliNotInitException(String message) {
        super(message);
    }
}
