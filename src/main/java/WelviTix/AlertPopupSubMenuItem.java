package WelviTix;

/** An entry that opens its menu as an alert popup (Slice class). */
public class AlertPopupSubMenuItem extends SubMenuItem {
}
