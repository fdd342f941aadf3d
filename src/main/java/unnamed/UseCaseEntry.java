/*
 * Members-only piece of the bundled camera library: one use case in UseCaseAttachState, with its
 * active and attached flags.
 */
package unnamed;

public final class UseCaseEntry {
    public boolean active;
    public boolean attached;
}
