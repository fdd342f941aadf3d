/*
 * Members-only piece of the bundled camera library: the context an Action is executed against.
 * Nothing is read from it here.
 */
package unnamed;

public final class TaskContext {
}
