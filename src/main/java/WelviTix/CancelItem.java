package WelviTix;

/** A selectable entry that cancels (Slice class). */
public class CancelItem extends SelectableTextItem {
}
