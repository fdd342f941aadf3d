/*
 * Members-only piece of the bundled camera library: the type of CaptureSessionConfig.request.
 * Nothing is read from it here.
 */
package unnamed;

public final class CaptureRequestBuilder {
}
