/*
 * Members-only piece of the bundled barcode library: the base of StrokePoint, built from its x and
 * y coordinates. Nothing reads the coordinates, so it keeps none.
 */
package unnamed;

public class BasePoint {
    public BasePoint(float x, float y) {
    }
}
