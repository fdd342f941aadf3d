/*
 * Members-only piece of the bundled drawable library: the installer DrawableManagerHolder gives its
 * ResourceDrawableManager, also named as the metering config's target class. Nothing is called on
 * it here.
 */
package unnamed;

public final class ColorFilterInstaller {
}
