/*
 * Members-only piece of the bundled camera library: the repeating metering session, with its
 * session and use case configuration and the callback that resets it. createSessionConfig builds
 * a fresh session configuration.
 */
package unnamed;

public final class MeteringSession {
    public Object sessionConfig;
    public Object resetCallback;
    public Object useCaseConfig;

    public Object createSessionConfig() {
        return new SessionConfigBuilder().build();
    }
}
