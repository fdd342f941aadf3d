/*
 * Members-only piece of the bundled camera library: the settings an analysis use case rebuilds its
 * pipeline with (ModeTask mode 1 casts the use case's current config to it). Nothing is read from
 * it here.
 */
package unnamed;

public final class AnalysisSettings {
}
