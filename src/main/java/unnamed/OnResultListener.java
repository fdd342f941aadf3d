/*
 * Callback that receives a request code with a Serializable result, or a cancellation.
 */
package unnamed;

import java.io.Serializable;

public interface OnResultListener {
    void onResult(int requestCode, Serializable obj);

    void onCancel();
}
