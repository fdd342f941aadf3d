/*
 * Two roles under one name, picked by kind. Kind 0 is one plane of a camera image: buffer and
 * rowStride read the wrapped android.media.Image.Plane. Kind 24 is the step ActivityMessages.chain
 * applies: apply hands the input to the wrapped function (ScanActivity's AnalysisCallback of kind
 * 6) and returns what it gives back.
 */
package unnamed;

import android.media.Image;

import java.nio.ByteBuffer;

public final class ImagePlane {
    public final Object target;

    // Each method belongs to one role, so the kind is not kept.
    public ImagePlane(Object target, byte kind) {
        this.target = target;
    }

    public ByteBuffer buffer() {
        return ((Image.Plane) target).getBuffer();
    }

    public int rowStride() {
        return ((Image.Plane) target).getRowStride();
    }

    public Object apply(Object input) {
        return ((ResultCallback) target).onResult(input);
    }
}
