/*
 * Hands the analysis reader's frames to the analysis callback on its executor, one at a time,
 * keeping only the latest: a frame that comes while another is analysed, during a reset or before
 * a callback is set is closed at once. Each frame goes through an AnalysisRunnable whose completer
 * settles when the callback is done; then (run) the frame is closed and the next one is taken. A
 * reader released while a frame is in use is closed after that frame.
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.Image;
import android.media.ImageReader;

import java.util.concurrent.Executor;

public final class FrameAnalyzer implements ImageReader.OnImageAvailableListener, Runnable {
    public final Object lock = new Object();
    public final AnalysisConfig config = new AnalysisConfig();
    public AnalysisCallback callback;
    public Executor executor;
    // Set while the use case rebuilds its pipeline.
    public boolean resetting;
    // The frame being analysed, and a reader to close once it is done.
    public Resource current;
    public ImageReader closeAfter;

    @Override
    public void onImageAvailable(ImageReader reader) {
        Image image = reader.acquireLatestImage();
        if (image != null) {
            analyze(new CameraImage(image));
        }
    }

    public void analyze(Resource image) {
        AnalysisCallback target;
        Executor runner;
        synchronized (lock) {
            if (current != null || resetting || callback == null) {
                image.close();
                return;
            }
            current = image;
            target = callback;
            runner = executor;
        }
        AttemptLimiter.getFuture(completer -> {
            runner.execute(new AnalysisRunnable(config, image, new Matrix(), image, new Rect(), target, completer));
            return "analyzeImage";
        }).addListener(this, Executor2.getInstance());
    }

    // The frame in use is done with.
    @Override
    public void run() {
        Resource used;
        ImageReader reader;
        synchronized (lock) {
            used = current;
            current = null;
            reader = closeAfter;
            closeAfter = null;
        }
        used.close();
        if (reader != null) {
            reader.close();
        }
    }

    // Closes the reader now, or after the frame in use if there is one.
    public void release(ImageReader reader) {
        synchronized (lock) {
            if (current != null) {
                closeAfter = reader;
                return;
            }
        }
        reader.close();
    }

    public void resume() {
        synchronized (lock) {
            resetting = false;
        }
    }
}
