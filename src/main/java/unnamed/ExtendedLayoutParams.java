/*
 * Margin layout params that also carry a byte mode and an int index, with constructors for
 * copying, wrapping generic params, fixed sizes and XML attributes.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public final class ExtendedLayoutParams extends ViewGroup.MarginLayoutParams {
    public byte mode;
    public int index;

    public ExtendedLayoutParams(ExtendedLayoutParams source) {
        super(source);
        this.index = 0;
        // The copy constructor takes margins through super and copies index; mode starts at its
        // default of 0.
        this.index = source.index;
    }

    /**
     * Wrapping generic params keeps their sizes and sets index to 0.
     */
    public ExtendedLayoutParams(ViewGroup.LayoutParams source) {
        super(source);
        this.index = 0;
    }

    public ExtendedLayoutParams(int width, int height) {
        super(width, height);
    }

    public ExtendedLayoutParams(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
