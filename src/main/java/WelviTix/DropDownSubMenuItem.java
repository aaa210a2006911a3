package WelviTix;

/** An entry that opens its menu as a drop-down list (Slice class). */
public class DropDownSubMenuItem extends SubMenuItem {
}
