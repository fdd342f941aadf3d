/*
 * Members-only piece of the bundled camera library: one output of a processing node (a value of an
 * OutputMap). It holds nothing here, so closing has nothing to free.
 */
package unnamed;

public final class OutputEntry {
    public void close() {
    }
}
