/*
 * Members-only piece of the bundled camera library: called with a capture session configuration
 * when that session reports an error; ModeTask is the one implementation.
 */
package unnamed;

public interface SessionCallback {
    void run(SessionSetup context);
}
