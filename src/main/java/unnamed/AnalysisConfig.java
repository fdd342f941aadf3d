/*
 * The analyzer's state that each analysed frame is checked against: whether the analysis is still
 * attached to a camera, and the rotation to report (0 when the frames are already turned upright).
 */
package unnamed;

public final class AnalysisConfig {
    public volatile boolean attached;
    public boolean rotationApplied;
    public int rotationDegrees;
}
