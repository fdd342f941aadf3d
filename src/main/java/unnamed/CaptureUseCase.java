/*
 * Members-only piece of the bundled camera library: a capture use case as ModeTask mode 0 rebuilds
 * it. Nothing in the app creates or binds one, so it has no camera and no camera id.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class CaptureUseCase {
    public PictureRequests pictureRequests;
    public CapturePipeline pipeline;
    public final Collection tracker = new ArrayList();
    public Object currentConfig;
    public StreamSettings streamSpec;
    public SessionConfigBuilder sessionBuilder;

    public Object getCamera() {
        return null;
    }

    public String getCameraId() {
        return null;
    }

    public SessionConfigBuilder createPipeline(CaptureSettings config, StreamSettings spec) {
        return new SessionConfigBuilder();
    }

    public void applySessionConfigs(List configs) {
    }

    public void notifyReset() {
    }
}
