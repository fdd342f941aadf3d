/*
 * Members-only piece of the bundled barcode library: the units an ElementEncoder decodes; only
 * their count is kept here.
 */
package unnamed;

public final class ElementSource {
    public int size;
}
