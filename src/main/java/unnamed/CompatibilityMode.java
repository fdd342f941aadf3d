/*
 * Defines two modes, each carrying a flag that is true only for COMPATIBLE.
 */
package unnamed;

public enum CompatibilityMode {
    PERFORMANCE(false),
    COMPATIBLE(true);

    public final boolean compatible;

    CompatibilityMode(boolean compatible) {
        this.compatible = compatible;
    }
}
