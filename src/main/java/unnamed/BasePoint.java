/*
 * Members-only piece of the bundled barcode library: a point given by its x and y coordinates,
 * the base of StrokePoint.
 */
package unnamed;

public class BasePoint {
    public final float x;
    public final float y;

    public BasePoint(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
