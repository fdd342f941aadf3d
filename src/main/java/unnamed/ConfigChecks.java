/*
 * Checks a use case's options before the use case is built: an analysis must ask for a
 * backpressure strategy FrameAnalyzer has (0, keep only the latest frame), or
 * IllegalArgumentException is thrown. Preview options have nothing that can conflict.
 */
package unnamed;

public final class ConfigChecks {

    public static void validate(Object options) {
        if (options instanceof AnalysisOptions
                && !Integer.valueOf(0).equals(((AnalysisOptions) options).bundle.get(AnalysisOptions.STRATEGY, 0))) {
            throw new IllegalArgumentException("Unsupported backpressure strategy");
        }
    }
}
