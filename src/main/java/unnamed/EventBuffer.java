/*
 * Members-only piece of the bundled event library: pending events by key, guarded by lock and
 * refused once closed. Nothing here reads the buffer, so flush has nowhere to deliver to.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public final class EventBuffer {
    public final Object lock = new Object();
    public boolean closed;
    public final Map pending = new HashMap();

    public void flush() {
    }
}
