/*
 * Empty abstract subclass of IoUtils that declares no members of its own.
 */
package unnamed;

public abstract class ElementBase extends IoUtils {
}
