/*
 * Members-only piece of the bundled camera library: a camera as ModeTask mode 2 sees it, with its
 * metering session and the executor its work is queued on.
 */
package unnamed;

import java.util.concurrent.Executor;

public final class CameraCore {
    public MeteringSession meteringSession;
    public Executor executor;

    // One id per metering session object, under which its use case is reset.
    public static String meteringSessionId(MeteringSession session) {
        return "MeteringRepeating" + session.hashCode();
    }
}
