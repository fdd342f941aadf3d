/*
 * Members-only piece of the bundled camera library: the priority a ConfigReader reports for a key
 * and accepts in getWithPriority. Nothing is read from it here.
 */
package unnamed;

public final class KeyPriority {
}
