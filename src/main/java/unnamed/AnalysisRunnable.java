/*
 * Delivers one analysed frame to the callback and then settles the completer. When the analysis
 * config is attached, the frame's tags and timestamp are combined with the rotation and the sensor
 * matrix into a FrameInfo. The output resource is wrapped in an AnalyzedImage, and the callback
 * runs before the completer is set to null. A detached config fails the completer instead, and the
 * callback is never called.
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.Rect;

public final class AnalysisRunnable implements Runnable {

    public final AnalysisConfig analysis;

    public final Resource imageHolder;

    public final Matrix sensorMatrix;

    public final Resource outputHolder;

    public final Rect cropRect;

    public final AnalysisCallback outputCallback;

    public final Completer completer;

    public AnalysisRunnable(AnalysisConfig analysisVar, Resource imageHolderVar, Matrix matrixVar, Resource outputHolderVar, Rect rectVar, AnalysisCallback outputCallbackVar, Completer completerVar) {
        analysis = analysisVar;
        imageHolder = imageHolderVar;
        sensorMatrix = matrixVar;
        outputHolder = outputHolderVar;
        cropRect = rectVar;
        outputCallback = outputCallbackVar;
        completer = completerVar;
    }

    @Override
    public final void run() {
        AnalysisConfig config = analysis;
        Resource image = imageHolder;
        Matrix matrix = sensorMatrix;
        Resource output = outputHolder;
        Rect rect = cropRect;
        AnalysisCallback callback = outputCallback;
        if (config.attached) {
            FrameTags tags = image.getImageInfo().getTags();
            long timestamp = image.getImageInfo().getTimestamp();
            // Rotation is reported as 0 when it has already been applied to the image, and
            // otherwise as rotationDegrees, for example 90.
            int rotation = config.rotationApplied ? 0 : config.rotationDegrees;
            FrameInfo frameInfo = new FrameInfo(tags, timestamp, rotation, matrix);
            AnalyzedImage analyzed = new AnalyzedImage(output, null, frameInfo);
            if (!rect.isEmpty()) {
                Rect clipped = new Rect(rect);
                // The crop is clipped to the image bounds, and a crop that does not overlap the
                // image becomes empty.
                if (!clipped.intersect(0, 0, analyzed.width, analyzed.height)) {
                    clipped.setEmpty();
                }

                synchronized (analyzed.lock) {
                    analyzed.cropRect = clipped;
                }
            }
            callback.analyze(analyzed);
            completer.complete(null);
            return;
        }
        completer.setException(new ImageException("ImageAnalysis is detached"));
    }
}
