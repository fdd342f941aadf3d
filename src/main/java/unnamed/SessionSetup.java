/*
 * Members-only piece of the bundled camera library: one built capture session configuration, as
 * SessionConfigBuilder.build makes it and as session callbacks receive it. Nothing is read from it
 * here.
 */
package unnamed;

public final class SessionSetup {
}
