/*
 * One switch row as PinCrypto.createRow builds it: the horizontal container, its Switch and the
 * label beside it.
 */
package unnamed;

public final class NetworkRow {
    public final Object container;
    public final Object toggle;
    public final Object label;

    public NetworkRow(Object container, Object toggle, Object label) {
        this.container = container;
        this.toggle = toggle;
        this.label = label;
    }
}
