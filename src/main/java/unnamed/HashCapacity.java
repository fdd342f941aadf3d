/*
 * Initial capacity for a hash set or map that will hold expectedSize entries without rehashing
 * at the default load factor of 0.75.
 */
package unnamed;

public final class HashCapacity {
    public static int forSize(int expectedSize) {
        if (expectedSize < 3) return expectedSize + 1;
        if (expectedSize < (1 << 30)) return (int) (expectedSize / 0.75f + 1.0f);
        return Integer.MAX_VALUE;
    }
}
