/*
 * Members-only piece of the bundled camera library: the options object MeteringConfigProvider
 * stores under MeteringConfig.METERING_OPTIONS. Nothing is read from it here.
 */
package unnamed;

public final class MeteringOptions {
}
