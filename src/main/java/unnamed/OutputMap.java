/*
 * Members-only piece of the bundled camera library: a processing node's outputs, whose values are
 * OutputEntry objects.
 */
package unnamed;

import java.util.HashMap;

public final class OutputMap extends HashMap {
}
