/*
 * A camera image that must be closed once used: its size, its capture information and its planes
 * (plane 0 is luminance).
 */
package unnamed;

public interface Resource {
    FrameInfo getImageInfo();

    int getWidth();

    int getHeight();

    ImagePlane[] planes();

    void close();
}
