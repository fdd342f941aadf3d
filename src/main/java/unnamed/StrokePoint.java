/*
 * A point that carries a stroke width and color on top of its base x and y coordinates.
 */
package unnamed;

public final class StrokePoint extends BasePoint {
    public final float width;
    public final int color;

    public StrokePoint(float x, float y, float f, int i) {
        super(x, y);
        this.width = f;
        this.color = i;
    }
}
