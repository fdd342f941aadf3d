/*
 * Members-only piece of the bundled library glue: the object DispatchTask kind 16 hands to an
 * OnIgnoreOptimizationsListener. Nothing is read from it.
 */
package unnamed;

public final class ActivityRequester {
}
