/*
 * Starts the shared camera provider, armed by AttemptLimiter.getFuture under the holder's lock:
 * arm completes the future with a new CameraProviderHandle. The provider gets its context from the
 * scan (ScanFunction kind 0), and the camera is chosen at each bind, so nothing is kept of the
 * holder or the context given here. Only kind 4 exists.
 */
package unnamed;

public final class ProviderFactory implements FutureBase {

    public ProviderFactory(CameraHolder holder, ActivityContext context, byte kind) {
    }

    @Override
    public final Object arm(Completer completer) {
        completer.complete(new CameraProviderHandle());
        return "CameraProvider-initialize";
    }
}
