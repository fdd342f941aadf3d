/*
 * The checked options a preview use case is built from.
 */
package unnamed;

public final class PreviewOptions {
    // Nothing is read from the bundle: a preview has no options of its own.
    public PreviewOptions(OptionsBundle bundle) {
    }
}
