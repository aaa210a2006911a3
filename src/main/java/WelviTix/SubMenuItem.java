package WelviTix;

/** A selectable entry that opens another menu (Slice class), named by that menu's id. */
public class SubMenuItem extends SelectableTextItem {
    public byte[] refMenuId;
}
