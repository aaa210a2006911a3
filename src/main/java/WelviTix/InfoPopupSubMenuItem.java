package WelviTix;

/** An entry that opens its menu as an info popup (Slice class). */
public class InfoPopupSubMenuItem extends SubMenuItem {
}
