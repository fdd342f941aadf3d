/*
 * Members-only piece of the bundled camera library: the integer-valued configuration key the
 * metering config uses (its input image format).
 */
package unnamed;

public final class ConfigKeyInt {
    public static final ConfigKey INPUT_FORMAT = new ConfigKey("inputFormat");
}
