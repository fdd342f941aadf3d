/*
 * Members-only piece of the bundled camera library: the state observable of a capture session's
 * setup (CaptureSessionConfig). It has no observers here, so release has nothing to free.
 */
package unnamed;

public final class StateObservable {
    public void release() {
    }
}
