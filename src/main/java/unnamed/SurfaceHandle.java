/*
 * Identifies a surface request that a preview surface was given for; a SurfaceState keeps the
 * current one and compares others with it by identity.
 */
package unnamed;

public final class SurfaceHandle {
}
