/*
 * Members-only piece of the bundled lifecycle library: told by SafeIterableMap about an entry
 * before it is unlinked. Every iterator the map tracks is one.
 */
package unnamed;

public interface RemovalListener {
    void onEntryRemoved(SafeEntry entry);
}
