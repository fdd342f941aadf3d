/*
 * Byte-array helpers for secrets: wipe zeroes an array in place, concat joins two into a new one.
 */
package unnamed;

import java.util.Arrays;

public final class ArrayWipe {

    public static void wipe(byte[] data) {
        Arrays.fill(data, (byte) 0);
    }

    public static byte[] concat(byte[] a, byte[] b) {
        byte[] joined = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, joined, a.length, b.length);
        return joined;
    }
}
