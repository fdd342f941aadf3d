/*
 * Members-only piece of the bundled camera library: a camera's session processing pipeline, known
 * only by its key (CameraController.pipelineKey).
 */
package unnamed;

public final class SessionPipeline {
}
