/*
 * Runnable that reports a surface event to a consumer by wrapping the surface in a Frame, with
 * code 3 for kind 0 and code 4 for any other kind.
 */
package unnamed;

import android.view.Surface;

public final class SurfaceEventDispatcher implements Runnable {
    public final byte kind;
    public final SurfaceEventConsumer consumer;
    public final Surface surface;

    public SurfaceEventDispatcher(SurfaceEventConsumer consumer, Surface surface, byte kind) {
        this.kind = kind;
        this.consumer = consumer;
        this.surface = surface;
    }

    @Override
    public final void run() {
        // Every non-zero kind, not only 1, produces code 4.
        switch (this.kind) {
            case 0:
                this.consumer.accept(new Frame(3, this.surface));
                return;
            default:
                this.consumer.accept(new Frame(4, this.surface));
                return;
        }
    }
}
