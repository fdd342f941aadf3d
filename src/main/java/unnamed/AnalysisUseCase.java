/*
 * The image analysis use case. Bound to a camera (attach), it opens a YUV reader at the camera's
 * resolution whose frames go to its FrameAnalyzer; once active (activate, when the first callback
 * is set) the camera streams into that reader. detach marks the analyzer detached and releases the
 * reader. The pipeline members rebuild the reader for a camera that is reset.
 */
package unnamed;

import android.graphics.ImageFormat;
import android.media.ImageReader;

import java.util.List;

public final class AnalysisUseCase {
    public final Object lock = new Object();
    public final FrameAnalyzer analyzer = new FrameAnalyzer();
    public AnalysisCallback callback;
    public boolean active;
    public CameraRepository camera;
    public ImageReader reader;
    public Object currentConfig;
    public StreamSettings streamSpec;
    public SessionConfigBuilder sessionBuilder;

    // The options were checked by ConfigChecks; FrameAnalyzer keeps to them.
    public AnalysisUseCase(AnalysisOptions options) {
    }

    public void activate() {
        active = true;
        if (camera != null) {
            camera.configure();
        }
    }

    public void attach(CameraRepository camera) {
        this.camera = camera;
        openReader();
        analyzer.config.attached = true;
    }

    public void detach() {
        clearPipeline(false);
        camera = null;
    }

    // Two images: the one being analysed and the latest one.
    public void openReader() {
        reader = ImageReader.newInstance(CameraRepository.RESOLUTION.getWidth(),
                CameraRepository.RESOLUTION.getHeight(), ImageFormat.YUV_420_888, 2);
        reader.setOnImageAvailableListener(analyzer, camera.handler);
    }

    public Object getCamera() {
        return camera;
    }

    public String getCameraId() {
        return camera.cameraId;
    }

    // Releases the reader; without keepAnalyzer the analyzer is detached as well.
    public void clearPipeline(boolean keepAnalyzer) {
        if (!keepAnalyzer) {
            analyzer.config.attached = false;
        }
        if (reader != null) {
            analyzer.release(reader);
            reader = null;
        }
    }

    public SessionConfigBuilder createPipeline(String cameraId, AnalysisSettings config, StreamSettings spec) {
        openReader();
        return new SessionConfigBuilder();
    }

    // The camera builds its session from the reader itself (configure), so the configs are not kept.
    public void applySessionConfigs(List configs) {
    }

    public void notifyReset() {
        if (camera != null) {
            camera.configure();
        }
    }
}
