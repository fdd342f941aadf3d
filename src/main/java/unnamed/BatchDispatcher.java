/*
 * Members-only piece of the bundled camera library: entries pending under lock, flushed together by
 * CallbackTask kind 6. Nothing receives them here, so dispatch has nowhere to deliver to.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class BatchDispatcher {
    public final Object lock = new Object();
    public final List pending = new ArrayList();

    public void dispatch(List entries) {
    }
}
