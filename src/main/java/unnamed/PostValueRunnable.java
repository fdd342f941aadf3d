/*
 * Members-only piece of the bundled lifecycle library: the runnable a LiveValue keeps for posting a
 * value to the main thread (kind 5). Nothing in the app posts a value, so it keeps nothing of its
 * owner.
 */
package unnamed;

public final class PostValueRunnable {
    public PostValueRunnable(LiveValue owner, byte kind) {
    }
}
