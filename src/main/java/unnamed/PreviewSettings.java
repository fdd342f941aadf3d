/*
 * Members-only piece of the bundled camera library: the settings a preview use case resets its
 * pipeline with (ModeTask mode 3). Nothing is read from it here.
 */
package unnamed;

public final class PreviewSettings {
}
