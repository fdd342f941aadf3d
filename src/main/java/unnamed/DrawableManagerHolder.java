/*
 * Lazily creates one shared holder whose ResourceDrawableManager is built once and given a
 * ColorFilterInstaller. Callers must run initialize before using instance, and drawables are then
 * loaded through getDrawable.
 */
package unnamed;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

public final class DrawableManagerHolder {
    public static DrawableManagerHolder instance = null;
    public static final PorterDuff.Mode tintMode = PorterDuff.Mode.SRC_IN;
    public ResourceDrawableManager resourceManager;

    /**
     * Synchronized on the class and guarded by the null check, so repeated or concurrent calls
     * build the manager only once.
     */
    public static synchronized void initialize() {
        if (instance == null) {
            instance = new DrawableManagerHolder();
            instance.resourceManager = ResourceDrawableManager.create();

            ResourceDrawableManager manager = instance.resourceManager;
            ColorFilterInstaller installer = new ColorFilterInstaller();
            // The installer is set while holding the manager's monitor, so it is published
            // consistently to code that locks the manager.
            synchronized(manager) {
                manager.colorFilterInstaller = installer;
            }

        }
    }

    /**
     * Requires resourceManager to be set, which holds for the instance made by initialize; calls
     * on one holder are serialized.
     */
    public final synchronized Drawable getDrawable(Context context, int resId) {
        return this.resourceManager.getDrawable(context, resId);
    }
}
