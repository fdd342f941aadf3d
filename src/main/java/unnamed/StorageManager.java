/*
 * Members-only piece of the bundled library glue: the object DispatchTask kind 0 hands to an
 * OnIgnoreOptimizationsListener. Nothing is read from it. Not android.os.storage.StorageManager.
 */
package unnamed;

public final class StorageManager {
}
