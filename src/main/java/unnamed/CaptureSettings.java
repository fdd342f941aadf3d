/*
 * Members-only piece of the bundled camera library: the settings a capture use case rebuilds its
 * pipeline with (ModeTask mode 0 casts the use case's current config to it). Nothing is read from
 * it here.
 */
package unnamed;

public final class CaptureSettings {
}
