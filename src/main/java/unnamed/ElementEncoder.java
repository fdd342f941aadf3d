/*
 * Members-only piece of the bundled barcode library: the base of GsElementEncoder, holding its
 * source. ElementSource keeps only its size here, no units to read, so the two append steps add
 * nothing; subclasses supply the string form, the label and the value rule.
 */
package unnamed;

public abstract class ElementEncoder {
    public final ElementSource source;

    public ElementEncoder(ElementSource source) {
        this.source = source;
    }

    public void appendGtin(StringBuilder sb, int start) {
    }

    public void appendBody(StringBuilder sb, int start, int bits) {
    }

    public abstract String toElementString() throws DecodeException;

    public abstract void appendPrefix(StringBuilder sb, int value);

    public abstract int normalizeValue(int value);
}
