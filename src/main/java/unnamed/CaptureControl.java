/*
 * Members-only piece of the bundled camera library: a capture session's control, with its state
 * callback registry. nextUpdateId hands out increasing session update ids; no capture results
 * arrive here, so a capture callback has nothing to wait for and is not kept.
 */
package unnamed;

public final class CaptureControl {
    public CallbackRegistry callbackRegistry;
    private long updateId;

    public long nextUpdateId() {
        return ++updateId;
    }

    public void addCaptureCallback(UpdateIdCallback callback) {
    }
}
