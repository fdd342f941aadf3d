/*
 * Members-only piece of the bundled camera library: the configuration of the repeating metering use
 * case, its mode and its settings; MeteringConfigProvider is the one implementation.
 */
package unnamed;

public interface MeteringConfig {
    ConfigKey METERING_OPTIONS = new ConfigKey("meteringOptions");

    UseCaseType getMeteringMode();

    ConfigReader getConfig();
}
