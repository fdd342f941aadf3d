/*
 * Holder exposing a read-write slot for one MenuItemData instance.
 */
package unnamed;

public interface ItemDataHolder {
    void setItemData(MenuItemData data);

    MenuItemData getItemData();
}
