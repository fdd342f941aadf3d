/*
 * Members-only piece of the bundled camera library: a capture callback waiting for one session
 * update id, with the completer to complete when it arrives.
 */
package unnamed;

public final class UpdateIdCallback {
    public final long updateId;
    public final Completer completer;

    public UpdateIdCallback(long updateId, Completer completer) {
        this.updateId = updateId;
        this.completer = completer;
    }
}
