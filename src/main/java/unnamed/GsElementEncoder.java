/*
 * Turns a 60-unit element source into text through the inherited appendGtin and appendBody, called
 * with 5, then 45 and 15. The two overrides let mode pick the parenthesized label and decide
 * whether values are shifted down by 10000.
 */
package unnamed;

public final class GsElementEncoder extends ElementEncoder {

    public final byte mode;

    public GsElementEncoder(ElementSource source, byte mode) {
        super(source);
        this.mode = mode;
    }

    @Override
    public final String toElementString() throws DecodeException {
        // only a source of exactly the expected length can be decoded
        if (this.source.size != 60) {
            throw DecodeException.create();
        }
        StringBuilder elementBuilder = new StringBuilder();
        this.appendGtin(elementBuilder, 5);
        this.appendBody(elementBuilder, 45, 15);
        String elementStr = elementBuilder.toString();
        return elementStr;
    }

    @Override
    public final void appendPrefix(StringBuilder sb, int v) {
        switch (this.mode) {
            case 0: {
                sb.append("(3103)");
                return;
            }
            default: {
                // Mode 0 always gives (3103). Any other mode splits at 10000, so 9999 gives (3202)
                // and 12345 gives (3203).
                if (v < 10000) {
                    sb.append("(3202)");
                } else {
                    sb.append("(3203)");
                }
            }
        }
    }

    @Override
    public final int normalizeValue(int v) {
        switch (this.mode) {
            case 0: {
                return v;
            }
            default: {
                // This matches the label choice. In a nonzero mode 12345 becomes 2345 while 9999
                // stays 9999; mode 0 leaves every value unchanged.
                return v >= 10000 ? v - 10000 : v;
            }
        }
    }
}
