/*
 * Members-only piece of the bundled camera library: the view that whitens the screen as a flash.
 * setFlashLevel records the level it shows.
 */
package unnamed;

import android.content.Context;
import android.view.View;

public final class ScreenFlashView extends View {
    public float flashLevel;

    public ScreenFlashView(Context context) {
        super(context);
    }

    public static void setFlashLevel(ScreenFlashView view, float level) {
        view.flashLevel = level;
    }
}
