/*
 * The node runtime's argument list: a growable list that counts its entries in length and is
 * frozen with isReadOnly once built; checkIsMutable refuses changes to a frozen list. EMPTY is the
 * frozen empty list.
 */
package unnamed;

import java.util.ArrayList;

public final class NodeArgList extends ArrayList {
    public static final NodeArgList EMPTY;
    public int length;
    public boolean isReadOnly;

    static {
        EMPTY = new NodeArgList(0);
        EMPTY.isReadOnly = true;
    }

    public NodeArgList(int initialCapacity) {
        super(initialCapacity);
    }

    public final void checkIsMutable() {
        if (isReadOnly) {
            throw new UnsupportedOperationException();
        }
    }

    @Override
    public final boolean add(Object element) {
        checkIsMutable();
        length++;
        return super.add(element);
    }
}
