/*
 * The four texts a scan screen shows, as string resource ids: the hint while scanning, the request
 * while the camera permission is asked for, the refusal, and the text for a camera that cannot be
 * used (none there, or it failed to start).
 */
package unnamed;

public final class ScanMessages {
    public final int hint;
    public final int permissionRequest;
    public final int denied;
    public final int unavailable;

    public ScanMessages(int hint, int permissionRequest, int denied, int unavailable) {
        this.hint = hint;
        this.permissionRequest = permissionRequest;
        this.denied = denied;
        this.unavailable = unavailable;
    }
}
