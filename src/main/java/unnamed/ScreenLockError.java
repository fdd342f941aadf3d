/*
 * Why UnlockFlow could not make a PIN's secret; the failure callbacks pick their message by
 * ordinal: the screen lock was not confirmed, the auth-bound key was invalidated by a change of
 * the screen lock, or the key store failed.
 */
package unnamed;

public enum ScreenLockError {
    NOT_CONFIRMED, KEY_INVALIDATED, HARDWARE_ERROR;
}
