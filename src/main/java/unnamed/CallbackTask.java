/*
 * Packs many single-object deferred actions into one Runnable: run switches on the kind byte,
 * casts the target to the type that action expects and performs it. The actions cover camera open,
 * close and reopen decisions driven by state values, releasing surfaces and processors, flushing
 * batched entries, and the NodeRuntime.pendingKeys list that kinds 16, 18 and 19 read, remove from
 * and add to. Kinds above 24 fall through the switch to the final OutputListener notification.
 */
package unnamed;

import android.hardware.camera2.CameraDevice;

import chat.phoenician.engine.NodeRuntime;

import java.util.AbstractMap;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.concurrent.ScheduledFuture;

public final class CallbackTask implements Runnable {

    // Runs one of several deferred actions, selected by kind, on a single target.
    public final byte kind;
    /**
     * Cast per kind in run. For kind 7 it is a set of listeners, and for kind 17 an argument
     * array.
     */
    public final Object target;

    public CallbackTask(Object target, byte kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                CameraSession session = (CameraSession) this.target;
                Completer completer = session.completer;
                // Completes the pending session completer once and clears it, so a second run
                // finds null and does nothing.
                if (completer == null) return;
                completer.complete(null);
                session.completer = null;
                return;
            }
            case 1: {
                CameraController cameraController = (CameraController) this.target;
                cameraController.closingAfterConfig = false;
                cameraController.configAndCloseQueued = false;
                cameraController.log("OpenCameraConfigAndClose is done, state: ".concat(CameraStates.name(cameraController.state)), null);
                // Branches on the ordinal of the state. States 1 and 4 require no pending sessions
                // and then finish closing. State 6 schedules a reopen when an error code is set
                // and otherwise reopens directly. Any other state is only logged.
                int mState = CameraStates.ordinal(cameraController.state);
                if (mState != 1 && mState != 4) {
                    if (mState == 6) {
                        int n = cameraController.errorCode;
                        if (n != 0) {
                            String errorString = CameraController.errorName(n);
                            cameraController.log("OpenCameraConfigAndClose in error: ".concat(errorString), null);
                            cameraController.reopener.schedule();
                        } else {
                            cameraController.tryOpen(false);
                        }
                    } else {
                        String state = CameraStates.name(cameraController.state);
                        cameraController.log("OpenCameraConfigAndClose finished while in state: ".concat(state), null);
                    }
                } else {
                    ByteUtils.checkState(cameraController.pendingSessions.isEmpty(), null);
                    cameraController.finishClose();
                }
                return;
            }
            case 2: {
                ((CameraDevice) this.target).close();
                return;
            }
            case 3: {
                ReopenTask cameraErrorReporter = (ReopenTask) this.target;
                // A cancelled reopen does nothing. Otherwise the camera's state must be 7 or 6,
                // and the camera is reopened forcibly when shouldForceOpen returns true.
                if (cameraErrorReporter.cancelled) return;
                ByteUtils.checkState(cameraErrorReporter.owner.camera.state == 7 || cameraErrorReporter.owner.camera.state == 6, null);
                boolean forceOpen = cameraErrorReporter.owner.shouldForceOpen();
                CameraController camera = cameraErrorReporter.owner.camera;
                if (forceOpen) {
                    camera.tryForceOpen(true);
                } else {
                    camera.tryOpen(true);
                }
                return;
            }
            case 4: {
                OpenRetryTask internalStateReporter = (OpenRetryTask) this.target;
                // Retries opening only while the state is still 4, so a camera that has moved on
                // is left alone.
                if (internalStateReporter.camera.state != 4) return;
                internalStateReporter.camera.tryOpen(false);
                return;
            }
            case 5: {
                ReleaseCheckTask cameraCloseCallback = (ReleaseCheckTask) this.target;
                // Finishes the release only if the state is still 9 when this runs.
                if (cameraCloseCallback.camera.state != 9) return;
                cameraCloseCallback.camera.finishRelease();
                return;
            }
            case 6: {
                BatchDispatcher failureCallback = (BatchDispatcher) this.target;
                synchronized (failureCallback.lock) {
                    if (!failureCallback.pending.isEmpty()) {
                        try {
                            // Runs while holding the lock, so it does not interleave with other
                            // code holding that lock. The finally clears the list even when
                            // dispatch throws, so the same entries are not dispatched twice.
                            failureCallback.dispatch(failureCallback.pending);
                        }
                        finally {
                            failureCallback.pending.clear();
                        }
                    }
                }
                return;
            }
            case 7: {
                // The target set is iterated in its insertion order.
                for (StateListener listener : (LinkedHashSet<StateListener>) this.target) {
                    listener.onStateChanged(listener);
                }
                return;
            }
            case 8: {
                ((OutputSurface) this.target).close();
                return;
            }
            case 9: {
                SingleSurfaceProcessor producer = (SingleSurfaceProcessor) this.target;
                // Setting released before releaseIfDone lets that call see this release; kind 11
                // does the same for FrameSource.
                producer.released = true;
                producer.releaseIfDone();
                return;
            }
            case 10: {
                SurfaceListener surfaceListener = (SurfaceListener) this.target;
                surfaceListener.cancel(true);
                return;
            }
            case 11: {
                FrameSource producer = (FrameSource) this.target;
                producer.released = true;
                producer.releaseIfDone();
                return;
            }
            case 12: {
                AbstractMap processor = (OutputMap) ((ProcessorNode) this.target).outputs;
                // A null output map means there is nothing to close; otherwise every entry is
                // closed. Kind 23 does the same for DualProcessorNode.
                if (processor == null) return;
                for (OutputEntry child : (Collection<OutputEntry>) processor.values()) {
                    child.close();
                }
                return;
            }
            case 13: {
                ScheduledFuture scheduledFuture = (ScheduledFuture) this.target;
                scheduledFuture.cancel(true);
                return;
            }
            case 14: {
                Completer completer = (Completer) this.target;
                completer.complete(null);
                return;
            }
            case 15: {
                ResourceTracker driver = (ResourceTracker) this.target;
                synchronized (driver.lock) {
                    // Clearing pendingTask marks that no task is queued. The pending resource is
                    // then taken and nulled before processing, so each stored resource is
                    // processed once.
                    driver.pendingTask = null;
                    Resource resource = driver.pendingResource;
                    if (resource != null) {
                        driver.pendingResource = null;
                        driver.process(resource);
                    }
                }
                return;
            }
            case 16: {
                String urlValue = (String) this.target;
                // Every callback in NodeRuntime.pendingKeys receives the string. The loop walks
                // the list returned by ListConcat.snapshot rather than the collection that kinds
                // 18 and 19 change.
                Iterator iterator = ListConcat.snapshot(NodeRuntime.pendingKeys).iterator();
                while (iterator.hasNext()) {
                    ResultCallback callback = (ResultCallback) iterator.next();
                    callback.onResult(urlValue);
                }
                return;
            }
            case 17: {
                NodeRuntime.startAndExit((String[]) this.target);
                return;
            }
            case 18: {
                ActivityCallback callback = (ActivityCallback) this.target;
                NodeRuntime.pendingKeys.remove(callback);
                return;
            }
            case 19: {
                ResultCallback callback = (ResultCallback) this.target;
                NodeRuntime.pendingKeys.add(callback);
                return;
            }
            case 20: {
                PreviewUseCase useCase = (PreviewUseCase) this.target;
                useCase.reset();
                return;
            }
            case 21: {
                SharedResource captureSession = (SharedResource) this.target;
                captureSession.decrement();
                return;
            }
            case 22: {
                ((DeferredSurface) this.target).decrementUseCount();
                return;
            }
            case 23: {
                AbstractMap processor = (OutputMap) ((DualProcessorNode) this.target).outputs;
                if (processor == null) return;
                for (OutputEntry child : (Collection<OutputEntry>) processor.values()) {
                    child.close();
                }
                return;
            }
            case 24: {
                Releasable releasable = (Releasable) this.target;
                releasable.release();
                return;
            }
            default:
        }
        // Kinds outside 0 to 24 treat the target as an OutputListener and notify it that it
        // closed.
        OutputListener output = (OutputListener) this.target;
        output.notifyClosed();
    }
}
