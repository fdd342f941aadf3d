/*
 * Stands in for the camera hardware under Robolectric, whose camera opens and configures capture
 * sessions but never produces a frame. While a capture session repeats a request into an
 * ImageReader, a "camera" thread offers that reader a frame about 30 times a second: an
 * android.media.Image made from the picture given to show(), at the picture's own size, in
 * YUV_420_888 (plane 0 the luminance, each row padded to a stride of the width rounded up past
 * the next multiple of 64; planes 1 and 2 a flat grey). Without a picture the reader finds no
 * image when told of one; the system property phoenician.camera.picture names a PNG or JPEG file to use when show() gave none.
 * Registered with shadows= in robolectric.properties: Reader shadows ImageReader (a frame offered
 * is what acquireLatestImage returns, once), Session shadows the capture session
 * (its repeating request starts the frames, close stops them).
 */
package chat.phoenician.stubs;

import android.graphics.ImageFormat;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.Looper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCameraCaptureSessionImpl;
import org.robolectric.shadows.ShadowImageReader;

public final class StandInCamera {
    // The picture the camera sees: its size and one luminance byte per pixel, row by row.
    private static volatile int width;
    private static volatile int height;
    private static volatile byte[] luminance;

    // Readers with a listener. The picture and the readers outlive a test in the same sandbox, so
    // each test shows its own picture (or hides it) before it starts a scan.
    private static final List<Reader> readers = new CopyOnWriteArrayList<>();

    // The camera sees this picture from now on.
    public static void show(int pictureWidth, int pictureHeight, byte[] pictureLuminance) {
        luminance = null;
        width = pictureWidth;
        height = pictureHeight;
        luminance = pictureLuminance;
    }

    // The camera sees the picture in this PNG or JPEG file from now on.
    public static void show(File picture) throws IOException {
        BufferedImage image = ImageIO.read(picture);
        if (image == null) throw new IOException("Not a picture: " + picture);
        int w = image.getWidth();
        int h = image.getHeight();
        byte[] y = new byte[w * h];
        for (int row = 0; row < h; row++) {
            for (int column = 0; column < w; column++) {
                int rgb = image.getRGB(column, row);
                int r = (rgb >> 16) & 0xff, g = (rgb >> 8) & 0xff, b = rgb & 0xff;
                y[row * w + column] = (byte) ((299 * r + 587 * g + 114 * b) / 1000);
            }
        }
        show(w, h, y);
    }

    // The camera sees nothing.
    public static void hide() {
        luminance = null;
    }

    private static Frame frame() {
        if (luminance == null) {
            String file = System.getProperty("phoenician.camera.picture");
            if (file != null && !file.isEmpty()) {
                try {
                    show(new File(file));
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        byte[] y = luminance;
        if (y == null) return null;
        int w = width, h = height;
        int stride = (w / 64 + 1) * 64;
        // As on a device, the last row carries no padding.
        byte[] plane = new byte[stride * (h - 1) + w];
        for (int row = 0; row < h; row++) {
            System.arraycopy(y, row * w, plane, row * stride, w);
        }
        int chromaWidth = (w + 1) / 2, chromaHeight = (h + 1) / 2;
        byte[] grey = new byte[chromaWidth * chromaHeight];
        java.util.Arrays.fill(grey, (byte) 128);
        return new Frame(w, h, new Image.Plane[] {
                new Plane(plane, stride), new Plane(grey, chromaWidth), new Plane(grey, chromaWidth)});
    }

    // One frame of the picture.
    static final class Frame extends Image {
        private final int frameWidth;
        private final int frameHeight;
        private final long timestamp = System.nanoTime();
        private final Image.Plane[] planes;

        Frame(int frameWidth, int frameHeight, Image.Plane[] planes) {
            this.frameWidth = frameWidth;
            this.frameHeight = frameHeight;
            this.planes = planes;
            mIsImageValid = true;
        }

        @Override public int getFormat() { return ImageFormat.YUV_420_888; }
        @Override public int getWidth() { return frameWidth; }
        @Override public int getHeight() { return frameHeight; }
        @Override public long getTimestamp() { return timestamp; }
        @Override public int getTransform() { return 0; }
        @Override public int getScalingMode() { return 0; }
        @Override public Image.Plane[] getPlanes() { return planes; }
        @Override public void close() { mIsImageValid = false; }
    }

    static final class Plane extends Image.Plane {
        private final byte[] bytes;
        private final int rowStride;

        Plane(byte[] bytes, int rowStride) {
            this.bytes = bytes;
            this.rowStride = rowStride;
        }

        @Override public int getRowStride() { return rowStride; }
        @Override public int getPixelStride() { return 1; }
        // Each call gives its own position, as a device's plane buffer is read once per image.
        @Override public ByteBuffer getBuffer() { return ByteBuffer.wrap(bytes).asReadOnlyBuffer(); }
    }

    @Implements(ImageReader.class)
    public static class Reader extends ShadowImageReader {
        @RealObject private ImageReader real;
        private volatile ImageReader.OnImageAvailableListener listener;
        private volatile Handler handler;
        private volatile boolean offered;

        @Implementation
        protected void setOnImageAvailableListener(ImageReader.OnImageAvailableListener newListener, Handler newHandler) {
            listener = newListener;
            handler = newListener == null ? null : newHandler != null ? newHandler : new Handler(Looper.myLooper());
            if (newListener != null) {
                if (!readers.contains(this)) readers.add(this);
            } else {
                readers.remove(this);
            }
        }

        @Implementation
        protected Image acquireLatestImage() {
            if (!offered) return null;
            offered = false;
            return frame();
        }

        @Implementation
        protected void close() {
            readers.remove(this);
            listener = null;
            super.close();
        }

        // Called on the camera thread: tells the listener a frame is there, unless one still waits.
        void offer() {
            ImageReader.OnImageAvailableListener current = listener;
            Handler target = handler;
            if (current == null || target == null || offered) return;
            offered = true;
            target.post(() -> {
                if (listener == current) {
                    current.onImageAvailable(real);
                } else {
                    offered = false;
                }
            });
        }
    }

    @Implements(className = "android.hardware.camera2.impl.CameraCaptureSessionImpl")
    public static class Session extends ShadowCameraCaptureSessionImpl {
        private volatile boolean closed;

        @Override
        @Implementation
        protected int setRepeatingRequest(CaptureRequest request, CameraCaptureSession.CaptureCallback callback,
                                          Handler handler) {
            List<Reader> targets = new ArrayList<>();
            for (Reader reader : readers) {
                if (request.containsTarget(reader.real.getSurface())) targets.add(reader);
            }
            Thread camera = new Thread(() -> {
                while (!closed) {
                    for (Reader reader : targets) reader.offer();
                    try {
                        Thread.sleep(33);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }, "camera");
            camera.setDaemon(true);
            camera.start();
            return 1;
        }

        @Override
        @Implementation
        protected void close() {
            closed = true;
            super.close();
        }
    }
}
