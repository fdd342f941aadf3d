/*
 * A Resource over one android.media.Image from the analysis reader; closing it gives the image's
 * buffer back to the reader.
 */
package unnamed;

import android.graphics.Matrix;
import android.media.Image;

/**
 * Exposes one camera frame as a Resource by reading straight through to the wrapped Image. Width
 * and height come from the image, and the frame info pairs its timestamp with empty tags and an
 * identity matrix. planes wraps each Image.Plane anew on every call, keeping the image's plane
 * order. Nothing should be read after close, since a closed Image rejects further access.
 */
public final class CameraImage implements Resource {
    public final Image image;

    public CameraImage(Image image) {
        this.image = image;
    }

    @Override
    public FrameInfo getImageInfo() {
        return new FrameInfo(FrameTags.EMPTY, image.getTimestamp(), 0, new Matrix());
    }

    @Override
    public int getWidth() {
        return image.getWidth();
    }

    @Override
    public int getHeight() {
        return image.getHeight();
    }

    @Override
    public ImagePlane[] planes() {
        Image.Plane[] planes = image.getPlanes();
        ImagePlane[] wrapped = new ImagePlane[planes.length];
        for (int i = 0; i < planes.length; i++) {
            wrapped[i] = new ImagePlane(planes[i], (byte) 0);
        }
        return wrapped;
    }

    @Override
    public void close() {
        image.close();
    }
}
