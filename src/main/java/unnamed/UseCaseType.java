/*
 * Members-only piece of the bundled camera library: the kinds of use case a camera runs; only the
 * repeating metering one is named here.
 */
package unnamed;

public enum UseCaseType {
    METERING_REPEATING
}
