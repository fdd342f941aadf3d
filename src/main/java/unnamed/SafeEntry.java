/*
 * Members-only piece of the bundled lifecycle library: one entry of a SafeIterableMap, linked to the
 * entries before and after it. It is the Map.Entry its iterators return, equal to another entry
 * with equal key and value.
 */
package unnamed;

import java.util.Map;
import java.util.Objects;

public final class SafeEntry implements Map.Entry {
    public Object key;
    public Object value;
    public SafeEntry next;
    public SafeEntry previous;

    @Override
    public Object getKey() {
        return this.key;
    }

    @Override
    public Object getValue() {
        return this.value;
    }

    // Entries change only through the map.
    @Override
    public Object setValue(Object value) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Map.Entry)) {
            return false;
        }
        Map.Entry other = (Map.Entry) obj;
        return Objects.equals(this.key, other.getKey()) && Objects.equals(this.value, other.getValue());
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(this.key) ^ Objects.hashCode(this.value);
    }

    @Override
    public String toString() {
        return this.key + "=" + this.value;
    }
}
