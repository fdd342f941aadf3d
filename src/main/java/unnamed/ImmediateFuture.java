/*
 * A subclass of ValueFuture whose constructor only passes its value to the superclass.
 */
package unnamed;

public final class ImmediateFuture extends ValueFuture {

    public ImmediateFuture(Object obj) {
        super(obj);
    }
}
