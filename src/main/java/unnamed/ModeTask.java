/*
 * Runs one of several pipeline resets when a session callback fires. The mode byte, fixed at
 * construction, picks the branch, and payload is cast to the type that branch expects, so a
 * mismatched pair fails with a ClassCastException. Modes 0, 1 and 3 rebuild a use case's pipeline
 * and call notifyReset. Mode 2 regenerates a metering session config and queues a reset on the
 * camera's executor. Any other mode fans the context out to a group of callbacks.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutionException;

/**
 * Session callback that rebuilds the pipeline of the use case held in {@code payload};
 * {@code mode} selects which kind of owner it works on.
 */
public final class ModeTask implements SessionCallback {
    /**
     * Selects the branch in run; every value outside 0 to 3 takes the fan-out branch.
     */
    public final byte mode;
    public final Object payload;

    public ModeTask(Object payload, byte mode) {
        this.mode = mode;
        this.payload = payload;
    }

    @Override
    public final void run(SessionSetup context) {
        switch (this.mode) {
            case 0: {
                CaptureUseCase session = (CaptureUseCase) this.payload;
                // An unbound use case has no camera to rebuild against, so the whole reset is
                // skipped; modes 1 and 3 apply the same check.
                if (session.getCamera() != null) {
                    ByteUtils.checkMainThread();
                    // Pending picture requests are aborted and the old pipeline closed before the
                    // new one is built, and both fields are nulled so nothing refers to the closed
                    // objects.
                    PictureRequests targetStati = session.pictureRequests;
                    if (targetStati != null) {
                        targetStati.abort();
                        session.pictureRequests = null;
                    }
                    CapturePipeline fromStati = session.pipeline;
                    if (fromStati != null) {
                        fromStati.close();
                        session.pipeline = null;
                    }
                    session.tracker.clear();
                    session.getCameraId();
                    CaptureSettings config = (CaptureSettings) session.currentConfig;
                    StreamSettings spec = session.streamSpec;
                    Objects.requireNonNull(spec);
                    // The builder is saved on the use case before build is called; its one built
                    // config goes to applySessionConfigs in an unmodifiable one-element list.
                    Object built = (session.sessionBuilder = session.createPipeline(config, spec)).build();
                    Objects.requireNonNull(built);
                    List sessionConfigs = new ArrayList<>(1);
                    sessionConfigs.add(built);
                    session.applySessionConfigs(Collections.unmodifiableList(sessionConfigs));
                    session.notifyReset();
                }
                break;
            }
            case 1: {
                AnalysisUseCase session = (AnalysisUseCase) this.payload;
                if (session.getCamera() != null) {
                    FrameAnalyzer stream = session.analyzer;
                    stream.getClass();
                    ByteUtils.checkMainThread();
                    // The resetting flag is raised before the old pipeline is cleared and lowered
                    // only after the new config is applied, just before resume, so it brackets the
                    // whole rebuild.
                    stream.resetting = true;
                    session.clearPipeline(true);
                    String from = session.getCameraId();
                    AnalysisSettings config = (AnalysisSettings) session.currentConfig;
                    StreamSettings spec = session.streamSpec;
                    Objects.requireNonNull(spec);
                    Object built = (session.sessionBuilder = session.createPipeline(from, config, spec)).build();
                    Objects.requireNonNull(built);
                    List sessionConfigs = new ArrayList<>(1);
                    sessionConfigs.add(built);
                    session.applySessionConfigs(Collections.unmodifiableList(sessionConfigs));
                    session.notifyReset();
                    // The analyzer is read from the use case again rather than reusing the earlier
                    // reference.
                    stream = session.analyzer;
                    stream.getClass();
                    ByteUtils.checkMainThread();
                    stream.resetting = false;
                    stream.resume();
                }
                break;
            }
            case 2: {
                MeteringSession session = (MeteringSession) this.payload;
                // The config is regenerated even when no reset callback is set; only the re-attach
                // below depends on the callback.
                session.sessionConfig = session.createSessionConfig();
                CameraAction callback = (CameraAction) session.resetCallback;
                if (callback != null) {
                    CameraCore camera = callback.camera;

                    boolean attached;
                    try {
                        // Blocks until the attachment check completes; a failed or interrupted
                        // wait becomes a RuntimeException carrying the cause.
                        attached = (Boolean) AttemptLimiter.getFuture(new CameraAction(camera, (byte) 0)).delegate.get();
                    } catch (ExecutionException e) {
                        throw new RuntimeException("Unable to check if MeteringRepeating is attached.", e);
                    } catch (InterruptedException e) {
                        throw new RuntimeException("Unable to check if MeteringRepeating is attached.", e);
                    }

                    if (attached) {
                        // Re-reads the metering session from the camera and submits its reset,
                        // tagged METERING_REPEATING, to the camera's executor instead of running
                        // it on this thread.
                        MeteringSession metering = camera.meteringSession;
                        SessionSetup sessionConfig = (SessionSetup) metering.sessionConfig;
                        UseCaseSettings useCaseConfig = (UseCaseSettings) metering.useCaseConfig;
                        String paramString = CameraCore.meteringSessionId(metering);
                        List paramList = Collections.singletonList(UseCaseType.METERING_REPEATING);
                        camera.executor.execute(new CameraResetAction(camera, paramString, sessionConfig, useCaseConfig, null, paramList, (byte) 0));
                    }
                }
                break;
            }
            case 3: {
                PreviewUseCase session = (PreviewUseCase) this.payload;
                if (session.getCamera() != null) {
                    session.resetPipeline((PreviewSettings) session.currentConfig, session.streamSpec);
                    session.notifyReset();
                }
                break;
            }
            default: {
                // Forwards the call to every registered callback.
                ArrayList completableDeferredType = ((CallbackGroup) this.payload).callbacks;
                // The size is read once, so callbacks run in list order over the indices present
                // when dispatch began, each with the same context.
                int locationType = completableDeferredType.size();

                for (int completableDeferred = 0; completableDeferred < locationType; ++completableDeferred) {
                    Object element = completableDeferredType.get(completableDeferred);
                    SessionCallback deferred = (SessionCallback) element;
                    deferred.run(context);
                }
            }
        }

    }
}
