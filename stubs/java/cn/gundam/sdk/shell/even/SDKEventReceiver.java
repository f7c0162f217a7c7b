/** Stand-in for the UC game SDK (sign-in and billing) so the project runs on a host: the base of event receivers. */
package cn.gundam.sdk.shell.even;

/**
 * Subclasses declare methods annotated with {@link Subscribe}; UCGameSdk calls them by event number.
 */
public abstract class SDKEventReceiver {
}
