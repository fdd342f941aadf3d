/*
 * Supplies a fixed configuration for the repeating metering use case: input format 34,
 * ColorFilterInstaller as the target class, and a target name made of that class's canonical name
 * plus a random UUID, so every instance gets a distinct name.
 */
package unnamed;

import java.util.UUID;

public final class MeteringConfigProvider implements MeteringConfig {
    public final ConfigBuilder config;

    public MeteringConfigProvider() {
        ConfigBuilder bundle = ConfigBuilder.create();

        MeteringOptions builder = new MeteringOptions();
        bundle.put(MeteringConfig.METERING_OPTIONS, builder);

        Integer format = 34;
        bundle.put(ConfigKeyInt.INPUT_FORMAT, format);
        Class cls = ColorFilterInstaller.class;
        bundle.put(ConfigKeyClass.TARGET_CLASS, cls);
        bundle.put(ConfigKeyClass.TARGET_NAME, cls.getCanonicalName() + "-" + UUID.randomUUID());
        this.config = bundle;
    }

    @Override
    public final UseCaseType getMeteringMode() {
        return UseCaseType.METERING_REPEATING;
    }

    @Override
    public final ConfigReader getConfig() {
        return this.config;
    }
}
