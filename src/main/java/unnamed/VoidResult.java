/*
 * The empty result that a ResultCallback returns when it has nothing to give back.
 */
package unnamed;

public final class VoidResult {
    public static final VoidResult INSTANCE = new VoidResult();

    private VoidResult() {
    }
}
