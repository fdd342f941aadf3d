/*
 * The camera preview on the scan screen: a SurfaceView that is also its own surface provider. A
 * request fixes the surface to the requested size, and the surface is given once it is there at
 * that size (at once, or when the holder reports the change).
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public final class CameraPreview extends SurfaceView implements PreviewSurfaceProvider, SurfaceHolder.Callback {
    public final PreviewSurfaceProvider provider = this;
    // The request still waiting for a surface.
    public SurfaceRequest request;

    public CameraPreview(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    public PreviewSurfaceProvider getSurfaceProvider() {
        return provider;
    }

    @Override
    public void onSurfaceRequested(SurfaceRequest request) {
        this.request = request;
        getHolder().setFixedSize(request.resolution.getWidth(), request.resolution.getHeight());
        provideIfReady();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        provideIfReady();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    public void provideIfReady() {
        SurfaceRequest pending = request;
        if (pending == null) return;
        Surface surface = getHolder().getSurface();
        Rect frame = getHolder().getSurfaceFrame();
        if (surface == null || !surface.isValid() || frame == null
                || frame.width() != pending.resolution.getWidth() || frame.height() != pending.resolution.getHeight()) {
            return;
        }
        request = null;
        pending.provideSurface(surface, Executor2.getInstance(), null);
    }
}
