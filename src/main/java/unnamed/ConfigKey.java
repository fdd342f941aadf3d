/*
 * Members-only piece of the bundled camera library: a named key of a camera configuration. Keys
 * are constants compared by identity.
 */
package unnamed;

public final class ConfigKey {
    public final String name;

    public ConfigKey(String name) {
        this.name = name;
    }
}
