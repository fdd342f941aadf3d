/*
 * Members-only piece of the bundled camera library: a capture use case's pipeline, closed by
 * ModeTask mode 0 before a new one is built. It holds nothing here, so closing has nothing to free.
 */
package unnamed;

public final class CapturePipeline {
    public void close() {
    }
}
