/*
 * Members-only piece of the bundled event library: one member of a SinkGroup, with the channel it
 * belongs to.
 */
package unnamed;

public final class GroupMember {
    public Channel owner;
}
