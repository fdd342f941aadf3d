/*
 * Resets the on-screen flash: any running animator is stopped and discarded, then the view's alpha
 * and flash level are set to zero. The animator field is shared state that is set elsewhere and
 * cleared here.
 */
package unnamed;

import android.animation.ValueAnimator;

public final class ScreenFlashController implements FlashUi {

    public final ScreenFlashView view;

    public ValueAnimator animator;

    public ScreenFlashController(ScreenFlashView screenFlashView) {
        view = screenFlashView;
    }

    @Override
    public final void clear() {
        Log.debug("ScreenFlashView", "ScreenFlash#clearScreenFlashUi");
        // Cancelled before the reset so that a running animation cannot write a new alpha after
        // it; nulling the field makes a second clear a no-op for the animator.
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        ScreenFlashView flashView = view;

        flashView.setAlpha(0.0F);
        ScreenFlashView.setFlashLevel(flashView, 0.0F);
    }
}
