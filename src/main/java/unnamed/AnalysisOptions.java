/*
 * The checked options an analysis use case is built from. STRATEGY is how frames that come while
 * one is analysed are handled; 0 keeps only the latest, the one FrameAnalyzer implements.
 */
package unnamed;

public final class AnalysisOptions {
    public static final ConfigKey STRATEGY = new ConfigKey("imageAnalysis.backpressureStrategy");

    public final OptionsBundle bundle;

    public AnalysisOptions(OptionsBundle bundle) {
        this.bundle = bundle;
    }
}
