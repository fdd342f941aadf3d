/*
 * Bundles many small deferred actions into one Runnable. The constructor records a target, an
 * argument and a kind byte, and run switches on the kind, casts both objects to the types that
 * action needs and performs it. The actions cover capture session callbacks, creating and
 * releasing SurfaceTexture-backed surfaces for GL processors, observer delivery, the scan screen's
 * camera setup and result, and installing an update package. Kind 23 queues a kind-24 task on the
 * UI thread. A kind paired with objects of the wrong types fails with ClassCastException only when
 * run executes.
 */
package unnamed;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.TotalCaptureResult;
import android.os.Build;
import android.os.Trace;
import android.util.ArrayMap;
import android.util.Size;
import android.view.Surface;
import android.widget.TextView;

import chat.phoenician.app.R;
import chat.phoenician.engine.ScanActivity;
import chat.phoenician.engine.UpdateActivity;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

public final class DispatchTask implements Runnable {

    // Runs one of several deferred actions, selected by kind, on a target and an argument.
    public final byte kind;
    /**
     * Both objects are stored untyped, and their meaning depends entirely on kind. A null argument
     * is handled only where a case checks for it, as kind 13 does for its second observable.
     */
    public final Object target;
    public final Object argument;

    public DispatchTask(Object target, Object argument, byte kind) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        // Every numbered case returns on its own, so only kinds outside 0 to 23 reach the code
        // after the switch, including the 24 that case 23 queues.
        switch (this.kind) {
            case 0: {
                StorageManager manager = (StorageManager) this.target;
                OnIgnoreOptimizationsListener listener = (OnIgnoreOptimizationsListener) this.argument;
                // Hands the storage manager to the listener; kind 16 does the same with an
                // ActivityRequester.
                listener.deliver(manager);
                return;
            }
            case 1: {
                CaptureControl session = (CaptureControl) this.target;
                Completer oldCompleter = (Completer) this.argument;
                // Builds a fresh completer and future tied to the next session update id, then
                // forwards that future's outcome into the caller's old completer.
                long updateId = session.nextUpdateId();
                Completer completer = new Completer();
                completer.cancellation = new SettableResult();
                SurfaceListener newFuture = new SurfaceListener(completer);
                completer.future = newFuture;
                // The class tag is only a placeholder. It is replaced by a label naming the update
                // id once the callback has been registered.
                completer.tag = CameraStates.class;
                try {
                    session.addCaptureCallback(new UpdateIdCallback(updateId, completer));
                    completer.tag = "waitForSessionUpdateId:" + updateId;
                }
                catch (Exception e) {
                    // If registration throws, the new future fails at once, so the old completer
                    // still receives that failure through the propagate call below.
                    newFuture.fail(e);
                }
                ActivityMessages.propagate(true, newFuture, oldCompleter, Executor2.getInstance());
                return;
            }
            case 2: {
                CaptureControl session = (CaptureControl) this.target;
                SessionStateCallback stateCallback = (SessionStateCallback) this.argument;
                // The callback is removed from both the set and the executor map, so neither keeps
                // an entry the other has dropped.
                CallbackRegistry stateCallbackManager = session.callbackRegistry;
                ((HashSet) stateCallbackManager.callbacks).remove(stateCallback);
                ((ArrayMap) stateCallbackManager.executors).remove(stateCallback);
                return;
            }
            case 3: {
                ResultListenerSet disabledCallbacks = (ResultListenerSet) this.target;
                TotalCaptureResult captureResult = (TotalCaptureResult) this.argument;
                // Listeners whose matches returns true are collected first and removed after the
                // loop, because removing from the HashSet while iterating it would throw
                // ConcurrentModificationException.
                HashSet<CaptureResultPredicate> toRemove = new HashSet<CaptureResultPredicate>();
                HashSet hashSet = (HashSet) disabledCallbacks.listeners;
                for (CaptureResultPredicate cb : (HashSet<CaptureResultPredicate>) hashSet) {
                    if (!cb.matches(captureResult)) continue;
                    toRemove.add(cb);
                }
                if (toRemove.isEmpty()) return;
                hashSet.removeAll(toRemove);
                return;
            }
            case 4: {
                Surface mDeferrableSurface = (Surface) this.target;
                SurfaceTexture mSurfaceTexture = (SurfaceTexture) this.argument;
                mDeferrableSurface.release();
                mSurfaceTexture.release();
                return;
            }
            case 5: {
                CameraController adapter = (CameraController) this.target;
                Completer newCompleter = (Completer) this.argument;
                SessionPipeline imageProcessingPipeline = adapter.pipeline;
                // Without a pipeline the answer is false; otherwise it is whether attachState
                // lists the pipeline's key. Either way the completer is completed exactly once
                // here.
                if (imageProcessingPipeline == null) {
                    newCompleter.complete(Boolean.FALSE);
                    return;
                }
                String key = CameraController.pipelineKey(imageProcessingPipeline);
                boolean isConfigExisted = adapter.attachState.isAttached(key);
                newCompleter.complete(isConfigExisted);
                return;
            }
            case 6: {
                CameraController adapter = (CameraController) this.target;
                String useCaseValue = (String) this.argument;
                adapter.log("Use case " + useCaseValue + " INACTIVE", null);
                // Only the active flag is cleared. The entry leaves the map only when it is also
                // not attached, so an attached but inactive use case stays tracked. updateSession
                // runs even when the name was not in the map.
                LinkedHashMap surfaceResources = (LinkedHashMap) adapter.attachState.useCases;
                if (surfaceResources.containsKey(useCaseValue)) {
                    UseCaseEntry surfaceResource = (UseCaseEntry) surfaceResources.get(useCaseValue);
                    surfaceResource.active = false;
                    if (!surfaceResource.attached) {
                        surfaceResources.remove(useCaseValue);
                    }
                }
                adapter.updateSession();
                return;
            }
            case 7: {
                ((ValueObserver) this.target).onValue((ObservedValue) this.argument);
                return;
            }
            case 8: {
                SingleSurfaceProcessor self = (SingleSurfaceProcessor) this.target;
                OutputSurface out = (OutputSurface) this.argument;
                // The output receives the processor's executor and an OutputCallback of kind 1.
                // The returned surface is registered with the renderer and recorded in
                // outputSurfaces under that output.
                Surface surface = out.getSurface(self.executor, new OutputCallback(self, out, (byte) 1));
                self.renderer.registerOutput(surface);
                self.outputSurfaces.put(out, surface);
                return;
            }
            case 9: {
                SingleSurfaceProcessor self = (SingleSurfaceProcessor) this.target;
                SurfaceRequest out = (SurfaceRequest) this.argument;
                self.inputCount++;
                GlRenderer parent = self.renderer;
                // The renderer must be initialized and this must run on its GL thread, because the
                // SurfaceTexture built next attaches to the renderer's texture id in the current
                // GL context.
                MoveSourceWarmup.checkInitialized(parent.initialized, true);
                MoveSourceWarmup.checkGlThread(parent.glThread);
                int i = parent.textureId;
                SurfaceTexture surface2 = new SurfaceTexture(i);
                Size outputSize = out.resolution;
                // Sizing the texture's buffers to the requested resolution makes frames queued
                // into the Surface arrive at that size, for example 1280x720.
                surface2.setDefaultBufferSize(outputSize.getWidth(), outputSize.getHeight());
                Surface surface = new Surface(surface2);
                Scheduler scheduler = self.executor;
                // The cancellation listener (kind 2) and SurfaceCleanup both run on the
                // processor's executor. The cleanup holds the texture and the surface so both can
                // be released once the request is done with them.
                out.addCancellationListener(scheduler, new ProcessorCallback(self, out, (byte) 2));
                out.provideSurface(surface, scheduler, new SurfaceCleanup(self, out, surface2, surface));
                surface2.setOnFrameAvailableListener(self, self.handler);
                return;
            }
            case 10: {
                DeferredSurface self = (DeferredSurface) this.target;
                String stackTrace = (String) this.argument;
                try {
                    // Blocks until the surface's termination future finishes. A normal finish logs
                    // the decremented active count alongside the total count.
                    self.terminationFuture.get();
                    self.logCounts(DeferredSurface.activeCount.decrementAndGet(), "Surface terminated", DeferredSurface.totalCount.get());
                    return;
                }
                catch (Exception e) {
                    // A failed termination logs the stack trace captured by whoever queued this
                    // task. It then throws IllegalArgumentException carrying closed and useCount,
                    // read together under the surface's lock.
                    Logger.error("DeferrableSurface", "Unexpected surface termination for " + self + "\nStack Trace:\n" + stackTrace);
                    synchronized (self.lock) {
                        Object[] args = new Object[]{self, self.closed, self.useCount};
                        String message = String.format("DeferrableSurface %s [closed: %b, use_count: %s] terminated with unexpected exception.", args);
                        throw new IllegalArgumentException(message, e);
                    }
                }
            }
            case 11: {
                FrameSource self = (FrameSource) this.target;
                SurfaceRequest request = (SurfaceRequest) this.argument;
                self.activeSurfaceCount++;
                DualGlRenderer parent = self.renderer;
                boolean isPreviewRequest = request.primary;
                Size resolution = request.resolution;
                MoveSourceWarmup.checkInitialized(parent.initialized, true);
                MoveSourceWarmup.checkGlThread(parent.glThread);
                // request.primary chooses which of the renderer's two texture ids backs the new
                // SurfaceTexture; a primary request uses primaryTextureId.
                int textureId = isPreviewRequest ? parent.primaryTextureId : parent.secondaryTextureId;
                SurfaceTexture surface2 = new SurfaceTexture(textureId);
                surface2.setDefaultBufferSize(resolution.getWidth(), resolution.getHeight());
                Surface surface = new Surface(surface2);
                request.provideSurface(surface, self.executor, new SurfaceReleaser(self, surface2, surface));
                // Only the secondary texture gets this source as its frame-available listener. The
                // primary one is stored without a listener, so new primary frames alone do not
                // call back into this source.
                if (isPreviewRequest) {
                    self.primaryTexture = surface2;
                    return;
                }
                self.secondaryTexture = surface2;
                surface2.setOnFrameAvailableListener(self, self.handler);
                return;
            }
            case 12: {
                FrameSource self = (FrameSource) this.target;
                OutputSurface out = (OutputSurface) this.argument;
                // Same as kind 8 but for the two-texture source, with OutputCallback kind 2.
                Surface surface = out.getSurface(self.executor, new OutputCallback(self, out, (byte) 2));
                self.renderer.registerOutput(surface);
                self.outputSurfaces.put(out, surface);
                return;
            }
            case 13: {
                StateObservable previousObservable = (StateObservable) this.target;
                StateObservable newObservable = (StateObservable) this.argument;
                // The previous observable is always released. The new one may be null and is
                // released only when present.
                previousObservable.release();
                if (newObservable == null) return;
                newObservable.release();
                return;
            }
            case 14: {
                StateDispatcher displayStateDispatcher = (StateDispatcher) this.target;
                ObserverWrapper currentState = (ObserverWrapper) this.argument;
                ((ChangeObserver) displayStateDispatcher.observer).onChanged(currentState);
                return;
            }
            case 15: {
                ObserverWrapper displayManager = (ObserverWrapper) this.target;
                ValueEvent event = (ValueEvent) this.argument;
                // An event queued while the wrapper was active is dropped if the wrapper has been
                // deactivated before this task runs.
                if (!displayManager.active) return;
                displayManager.delegate.onValue(event.value);
                return;
            }
            case 16: {
                ActivityRequester requester = (ActivityRequester) this.target;
                OnIgnoreOptimizationsListener activityResultRequester = (OnIgnoreOptimizationsListener) this.argument;
                activityResultRequester.deliver(requester);
                return;
            }
            case 17: {
                PreviewSurfaceProvider surfaceProvider = (PreviewSurfaceProvider) this.target;
                SurfaceRequest surfaceRequest = (SurfaceRequest) this.argument;
                surfaceProvider.onSurfaceRequested(surfaceRequest);
                return;
            }
            case 18: {
                PreviewHost preview = (PreviewHost) this.target;
                SurfaceRequest provideSurfaceRequest = (SurfaceRequest) this.argument;
                ((CameraPreview) preview.view).provider.onSurfaceRequested(provideSurfaceRequest);
                return;
            }
            case 19: {
                ScanActivity activity = (ScanActivity) this.target;
                ImageTask cameraProviderFuture = (ImageTask) this.argument;
                // The provider future can complete after the screen has gone, so nothing is set up
                // on a finishing or destroyed activity.
                if (activity.isFinishing()) return;
                if (activity.isDestroyed()) return;
                CameraProviderHandle cameraProvider;
                try {
                    // Any failure getting the provider leaves the camera unbound and shows the
                    // unavailable text in the message view.
                    cameraProvider = (CameraProviderHandle) cameraProviderFuture.get();
                }
                catch (Exception e) {
                    TextView textView = activity.message;
                    if (textView == null) {
                        // An unset message view is reported by name through throwUninitialized
                        // instead of being dereferenced.
                        ActivityMessages.throwUninitialized("message");
                        throw null;
                    }
                    int messageResId = activity.currentMessages().unavailable;
                    String message = activity.getString(messageResId);
                    textView.setText(message);
                    return;
                }
                // Analysis callbacks run on this single thread, one task at a time. The activity
                // keeps the executor in its executor field.
                ExecutorService executor = Executors.newSingleThreadExecutor();
                activity.executor = executor;
                // Preview and analysis options are each built from a ConfigBuilder, copied into an
                // OptionsBundle and validated before the use case is constructed.
                ConfigBuilder previewBuilder = new ConfigBuilder((byte) 5);
                PreviewOptions builderObject = new PreviewOptions(OptionsBundle.from(previewBuilder.options));
                ConfigChecks.validate(builderObject);
                PreviewUseCase preview = new PreviewUseCase(builderObject);
                preview.settings = PreviewUseCase.DEFAULT_SETTINGS;
                CameraPreview previewView = activity.preview;
                if (previewView == null) {
                    ActivityMessages.throwUninitialized("preview");
                    throw null;
                }
                preview.setSurfaceProvider(previewView.getSurfaceProvider());
                ConfigBuilder analyzerBuilder = new ConfigBuilder((byte) 3);
                // The analysis options get STRATEGY set to 0; the preview builder gets no extra
                // options.
                analyzerBuilder.options.put(AnalysisOptions.STRATEGY, 0);
                OptionsBundle analysisBundle = OptionsBundle.from(analyzerBuilder.options);
                AnalysisOptions analysisOptions = new AnalysisOptions(analysisBundle);
                ConfigChecks.validate(analysisOptions);
                AnalysisUseCase analysis = new AnalysisUseCase(analysisOptions);
                AnalysisCallback callback = new AnalysisCallback(activity, (byte) 7);
                // Under analysis.lock, the analyzer receives a wrapping callback (kind 2) and the
                // executor under its own lock. activate runs only when no callback was set before,
                // so replacing a callback does not activate the analysis again.
                synchronized (analysis.lock) {
                    FrameAnalyzer analyzer = analysis.analyzer;
                    AnalysisCallback wrappedCallback = new AnalysisCallback(callback, (byte) 2);
                    synchronized (analyzer.lock) {
                        analyzer.callback = wrappedCallback;
                        analyzer.executor = executor;
                    }
                    if (analysis.callback == null) {
                        analysis.activate();
                    }
                    analysis.callback = callback;
                }
                try {
                    // The unbind step is wrapped in a trace section that is closed in finally, so
                    // the section ends even when unbinding throws.
                    Trace.beginSection(AttemptLimiter.traceName("CX:unbindAll"));
                    try {
                        // ByteUtils.checkMainThread runs before setMode(0) and unbindAll, so the
                        // provider is changed only after that check.
                        ByteUtils.checkMainThread();
                        cameraProvider.setMode(0);
                        cameraProvider.cameras.unbindAll();
                    }
                    finally {
                        Trace.endSection();
                    }
                    LensSelector cameraSelector = LensSelector.DEFAULT;
                    // Binds preview and analysis together to the activity's lifecycle on the
                    // default lens. Any failure in unbinding or binding shows the same camera
                    // error as a failed provider.
                    cameraProvider.bindToLifecycle(activity, cameraSelector, preview, analysis);
                }
                catch (Exception e) {
                    TextView textView = activity.message;
                    if (textView == null) {
                        ActivityMessages.throwUninitialized("message");
                        throw null;
                    }
                    int messageResId = activity.currentMessages().unavailable;
                    String message = activity.getString(messageResId);
                    textView.setText(message);
                }
                return;
            }
            case 20: {
                ScanActivity activity = (ScanActivity) this.target;
                String value = (String) this.argument;
                if (activity.isFinishing()) return;
                // Both checks end the task without finishing the activity; only an accepted result
                // closes the screen.
                if (!activity.isAllowed()) return;
                String data = value;
                int length = data.length();
                // Text of at most 2600 characters is returned with RESULT_OK (-1) under the text
                // extra. Longer text, say 2601 characters, still finishes the activity but sets no
                // result, which leaves the default RESULT_CANCELED.
                if (length <= 2600) {
                    Intent intent = new Intent();
                    intent.putExtra("text", value);
                    activity.setResult(Activity.RESULT_OK, intent);
                }
                activity.finish();
                return;
            }
            case 21: {
                OutputSurface surfaceRequest = (OutputSurface) this.target;
                AtomicReference cb = (AtomicReference) this.argument;
                // The consumer is read from the AtomicReference when this runs, not when the task
                // was created, so whichever consumer is stored at that moment gets the result.
                SurfaceResultConsumer successCallback = (SurfaceResultConsumer) cb.get();
                successCallback.accept(new OutputResult(surfaceRequest));
                return;
            }
            case 22: {
                SurfaceState surfaceState = (SurfaceState) this.target;
                SurfaceRequest surfaceRequest = (SurfaceRequest) this.argument;
                // The current request and size are cleared only when the finished request is still
                // the current one, so an older request finishing does not wipe a newer one.
                if (surfaceState.currentRequest != null && surfaceState.currentRequest == surfaceRequest) {
                    surfaceState.currentRequest = null;
                    surfaceState.currentSize = null;
                }
                // Any pending releasable is released and cleared, whichever request finished.
                if (surfaceState.releasable != null) {
                    Releasable releasable = surfaceState.releasable;
                    releasable.release();
                    surfaceState.releasable = null;
                }
                return;
            }
            case 23: {
                UpdateActivity activity = (UpdateActivity) this.target;
                UpdateInfo info = (UpdateInfo) this.argument;
                // If package info cannot be read from info, UI task kind 0 runs and no install is
                // attempted.
                PackageInfo metadata = ByteUtils.readPackageInfo(activity, info);
                if (metadata == null) {
                    UpdateUiTask uiTask = new UpdateUiTask(activity, (byte) 0);
                    activity.runOnUiThread(uiTask);
                    return;
                }
                // Shows the incoming version through the kind-24 path after the switch, while the
                // install continues on the current thread.
                DispatchTask dispatchTask = new DispatchTask(activity, metadata, (byte) 24);
                activity.runOnUiThread(dispatchTask);
                PackageInstaller packageInstaller = activity.getPackageManager().getPackageInstaller();
                // Mode 1 is PackageInstaller.SessionParams.MODE_FULL_INSTALL, here for this app's
                // own package with info.size as the expected size.
                PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(1);
                params.setAppPackageName(activity.getPackageName());
                params.setSize(info.size);
                int sdkInt = Build.VERSION.SDK_INT;
                // Extra session settings from InstallerCompat are applied only on API 31 and
                // later.
                if (sdkInt >= 31) {
                    InstallerCompat.configure(params);
                }
                // kept so that a failed session can be abandoned
                Number sessionId = null;
                try {
                    int createdId = packageInstaller.createSession(params);
                    sessionId = createdId;
                    PackageInstaller.Session session = packageInstaller.openSession(createdId);
                    boolean committed;
                    try {
                        // writeAndVerify returns whether the session should be committed. A false
                        // result abandons the session and, after it is closed, falls through to UI
                        // task kind 1.
                        committed = UpdateActivity.writeAndVerify(info, session);
                        if (committed) {
                            Intent reason = new Intent(activity, UpdateActivity.class).setAction("chat.phoenician.engine.UPDATE_STATUS");
                            // FLAG_MUTABLE is added only on API 31 and later, where a
                            // PendingIntent must declare its mutability. The install status comes
                            // back to UpdateActivity with the UPDATE_STATUS action.
                            int flags = PendingIntent.FLAG_UPDATE_CURRENT | (sdkInt >= 31 ? PendingIntent.FLAG_MUTABLE : 0);
                            PendingIntent pendingIntent = PendingIntent.getActivity(activity, 0, reason, flags);
                            session.commit(pendingIntent.getIntentSender());
                        } else {
                            session.abandon();
                        }
                    }
                    catch (Throwable throwable) {
                        // On any throwable the session is closed, with close errors added as
                        // suppressed, and the throwable is rethrown; an Exception then reaches the
                        // outer catch.
                        IoUtils.closeFinally(session, throwable);
                        throw throwable;
                    }
                    session.close();
                    if (committed) {
                        return;
                    }
                }
                catch (Exception e) {
                    // sessionId is set only after createSession succeeds, so abandon is tried only
                    // for a session that exists. Errors from abandoning are swallowed so the
                    // failure UI still runs.
                    if (sessionId != null) {
                        try {
                            packageInstaller.abandonSession(sessionId.intValue());
                        }
                        catch (Exception ignored) {
                        }
                    }
                }
                // Reached after an abandoned write or any exception; a committed session returns
                // earlier.
                UpdateUiTask uiTask = new UpdateUiTask(activity, (byte) 1);
                activity.runOnUiThread(uiTask);
                return;
            }
            default:
        }
        // Kind 24 shows update_ready with the package's versionName, using an empty string when it
        // is null.
        UpdateActivity activity = (UpdateActivity) this.target;
        PackageInfo metadata = (PackageInfo) this.argument;
        TextView textView = activity.status;
        if (textView == null) {
            ActivityMessages.throwUninitialized("status");
            throw null;
        }
        String versionName = metadata.versionName;
        String str2 = activity.getString(R.string.update_ready, versionName == null ? "" : versionName);
        textView.setText(str2);
    }
}
