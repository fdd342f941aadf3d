/*
 * Members-only piece of the bundled lifecycle library: receives each new value a LiveValue
 * dispatches.
 */
package unnamed;

public interface Observer {
    void onChanged(Object value);
}
