/*
 * Members-only piece of the bundled camera library: the configuration keys naming a use case's
 * target, its class and its name.
 */
package unnamed;

public final class ConfigKeyClass {
    public static final ConfigKey TARGET_CLASS = new ConfigKey("targetClass");
    public static final ConfigKey TARGET_NAME = new ConfigKey("targetName");
}
