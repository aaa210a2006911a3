package WelviTix;

/** A selectable entry of a radio group (Slice class). */
public class RadioButtonItem extends SelectableTextItem {
    public boolean selected;
}
