/*
 * Runs once the engine has accepted a "tor:write" (ActionCallback kind 5).
 */
package unnamed;

public interface SettingsCallback {
    void run();
}
