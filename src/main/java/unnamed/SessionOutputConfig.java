/*
 * Members-only piece of the bundled camera library: the type of CaptureSessionConfig.outputConfig.
 * Nothing is read from it here.
 */
package unnamed;

public final class SessionOutputConfig {
}
