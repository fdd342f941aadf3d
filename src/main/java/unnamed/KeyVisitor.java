/*
 * Members-only piece of the bundled camera library: what ConfigReader.visitKeys is handed. Nothing
 * is called on it here.
 */
package unnamed;

public final class KeyVisitor {
}
