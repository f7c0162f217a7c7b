/** Stand-in for the UC game SDK (sign-in and billing) so the project runs on a host: the screen orientation. */
package cn.gundam.sdk.shell.open;

/**
 * The two orientations the SDK knows.
 */
public enum UCOrientation {
    LANDSCAPE,
    PORTRAIT
}
