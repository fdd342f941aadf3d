/*
 * Members-only piece of the bundled camera library: a capture callback for one session update id
 * and the completer to complete when it arrives. CaptureControl keeps no capture callback, so it
 * keeps neither.
 */
package unnamed;

public final class UpdateIdCallback {
    public UpdateIdCallback(long updateId, Completer completer) {
    }
}
