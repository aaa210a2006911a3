package WelviTix;

/** What a menu on the bike's display shows (Slice struct): its title and how many items it holds. */
public class MenuStatus implements java.io.Serializable {
    public String menuTitle;
    public int totalNumberOfMenuItems;

    public MenuStatus() {
    }

    public MenuStatus(String menuTitle, int totalNumberOfMenuItems) {
        this.menuTitle = menuTitle;
        this.totalNumberOfMenuItems = totalNumberOfMenuItems;
    }
}
