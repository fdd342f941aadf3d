/*
 * Static helpers shared by the screens and the bundled libraries: the uninitialized-view failure,
 * null-safe equality, a sorted-key search, the framing of several PIN secrets into one buffer,
 * and two futures helpers (copying an outcome into a Completer, mapping a value into a new task).
 */
package unnamed;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

public final class ActivityMessages {
    // A view or field used before it was set up; callers follow it with throw null.
    public static void throwUninitialized(String propertyName) {
        throw new IllegalStateException("lateinit property " + propertyName + " has not been initialized");
    }

    public static boolean equals(Object a, Object b) {
        return Objects.equals(a, b);
    }

    // The index of key among the first size sorted keys, or the complement of where it would go.
    public static int binarySearch(long[] keys, int size, long key) {
        int low = 0;
        int high = size - 1;
        while (low <= high) {
            int middle = (low + high) >>> 1;
            long middleKey = keys[middle];
            if (middleKey < key) {
                low = middle + 1;
            } else if (middleKey > key) {
                high = middle - 1;
            } else {
                return middle;
            }
        }
        return ~low;
    }

    // Each secret as a 4-byte big-endian length and its bytes, in order; an empty list gives an
    // empty array, and an empty secret keeps its slot as a zero length.
    public static byte[] joinSecrets(List secrets) {
        int size = 0;
        for (Object secret : secrets) size += 4 + ((byte[]) secret).length;
        byte[] joined = new byte[size];
        int at = 0;
        for (Object secret : secrets) {
            byte[] bytes = (byte[]) secret;
            int length = bytes.length;
            joined[at] = (byte) (length >>> 24);
            joined[at + 1] = (byte) (length >>> 16);
            joined[at + 2] = (byte) (length >>> 8);
            joined[at + 3] = (byte) length;
            System.arraycopy(bytes, 0, joined, at + 4, length);
            at += 4 + length;
        }
        return joined;
    }

    // Once source settles, its value or failure settles target, on executor. With cancelOnOuter,
    // cancelling target's future cancels source too.
    public static void propagate(boolean cancelOnOuter, InnerFuture source, Completer target, Executor executor) {
        SurfaceListener inner = (SurfaceListener) source;
        SurfaceListener outer = target.future;
        inner.addListener(() -> {
            try {
                target.complete(inner.delegate.get());
            } catch (ExecutionException failed) {
                target.setException(failed.getCause());
            } catch (Throwable failed) {
                target.setException(failed);
            }
        }, executor);
        if (cancelOnOuter && outer != null) {
            outer.addListener(() -> {
                if (outer.delegate.isCancelled()) inner.cancel(false);
            }, executor);
        }
    }

    // A task settled, on executor, with what function makes of input's value once input settles.
    public static ImageTask chain(SurfaceListener input, ImagePlane function, Executor executor) {
        ImageTask task = new ImageTask(input, function);
        input.addListener(task, executor);
        return task;
    }
}
