/*
 * Members-only piece of the bundled drawable library: loads drawables from resources; it keeps the
 * ColorFilterInstaller DrawableManagerHolder gives it.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;

public final class ResourceDrawableManager {
    public ColorFilterInstaller colorFilterInstaller;

    public static ResourceDrawableManager create() {
        return new ResourceDrawableManager();
    }

    public Drawable getDrawable(Context context, int resId) {
        return context.getDrawable(resId);
    }
}
