/*
 * Members-only piece of the bundled event library: a channel's route, the sinks it feeds and the
 * origin its events are tagged with.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;

public final class Route {
    public final Collection sinks = new ArrayList();
    public Object origin;
}
