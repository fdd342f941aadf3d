/*
 * Members-only piece of the bundled camera library: the builder a use case makes its capture
 * session configuration with; build gives one SessionSetup.
 */
package unnamed;

public final class SessionConfigBuilder extends CaptureSessionConfig {
    public SessionSetup build() {
        return new SessionSetup();
    }
}
