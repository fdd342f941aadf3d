/*
 * Members-only piece of the bundled camera library: the host of a preview, whose view (a
 * CameraPreview) DispatchTask kind 18 hands a surface request.
 */
package unnamed;

import android.view.View;

public final class PreviewHost {
    public View view;
}
