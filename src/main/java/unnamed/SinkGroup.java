/*
 * Members-only piece of the bundled event library: the members an EventForwarder fans events out
 * to, in iteration order.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;

public final class SinkGroup {
    public final Collection members = new ArrayList();
}
