/*
 * Members-only piece of the bundled camera library: the session callbacks ModeTask fans an error
 * out to, in list order.
 */
package unnamed;

import java.util.ArrayList;

public final class CallbackGroup {
    public final ArrayList callbacks = new ArrayList();
}
