/*
 * Members-only piece of the bundled camera library: the stream specification a use case keeps and
 * hands to its pipeline builder. Nothing is read from it here.
 */
package unnamed;

public final class StreamSettings {
}
