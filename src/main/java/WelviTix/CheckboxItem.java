package WelviTix;

/** A selectable entry with a check box (Slice class). */
public class CheckboxItem extends SelectableTextItem {
    public boolean checked;
}
