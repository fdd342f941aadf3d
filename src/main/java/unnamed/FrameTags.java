/*
 * Tags a frame carries over from the request that captured it; the scan's requests set none, so
 * every frame has EMPTY.
 */
package unnamed;

public final class FrameTags {
    public static final FrameTags EMPTY = new FrameTags();
}
