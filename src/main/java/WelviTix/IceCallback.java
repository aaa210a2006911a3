package WelviTix;

import java.util.Map;

/** The head unit's callback for an app on its display (Slice interface): the app tells it what changed. */
public interface IceCallback {
    /** The entries at the given indices of the menu changed. */
    void updateMenuItems(byte[] menuId, Map<Integer, MenuItem> menuItems);

    /** The menu changed as a whole: the head unit fetches it again when it shows it. */
    void invalidateMenu(byte[] menuId, MenuStatus menuStatus);
}
