/*
 * Members-only piece of the bundled camera library: a request for one output, with the session it
 * is delivered through, the output once there is one, and the completer of its future. ModeRunnable
 * starts, finishes or abandons it; start and finish have nothing to drive here.
 */
package unnamed;

public final class OutputRequest {
    public OutputSession session;
    public Object output;
    public Completer completer;

    public void start() {
    }

    public void finish() {
    }
}
