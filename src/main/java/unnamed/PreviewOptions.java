/*
 * The checked options a preview use case is built from.
 */
package unnamed;

public final class PreviewOptions {
    public final OptionsBundle bundle;

    public PreviewOptions(OptionsBundle bundle) {
        this.bundle = bundle;
    }
}
