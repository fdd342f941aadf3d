/*
 * Members-only piece of the bundled menu library: the item data an ItemDataHolder keeps. Nothing is
 * read from it here.
 */
package unnamed;

public final class MenuItemData {
}
