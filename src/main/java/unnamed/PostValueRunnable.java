/*
 * Members-only piece of the bundled lifecycle library: the runnable a LiveValue keeps for posting a
 * value to the main thread (kind 5). Nothing in the app posts a value, so it only records its owner.
 */
package unnamed;

public final class PostValueRunnable {
    public final LiveValue owner;
    public final byte kind;

    public PostValueRunnable(LiveValue owner, byte kind) {
        this.owner = owner;
        this.kind = kind;
    }
}
