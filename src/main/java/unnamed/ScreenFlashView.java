/*
 * Members-only piece of the bundled camera library: the view that whitens the screen as a flash.
 * Nothing here draws a flash level, so setFlashLevel has nothing to keep.
 */
package unnamed;

import android.content.Context;
import android.view.View;

public final class ScreenFlashView extends View {
    public ScreenFlashView(Context context) {
        super(context);
    }

    public static void setFlashLevel(ScreenFlashView view, float level) {
    }
}
