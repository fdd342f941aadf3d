/*
 * Members-only piece of the bundled camera library: receives the Frame that SurfaceEventDispatcher
 * makes for a surface event.
 */
package unnamed;

public interface SurfaceEventConsumer {
    void accept(Frame frame);
}
