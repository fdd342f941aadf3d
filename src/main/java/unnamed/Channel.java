/*
 * Members-only piece of the bundled event library: a channel and the route its events take.
 */
package unnamed;

public final class Channel {
    public Route route;
}
