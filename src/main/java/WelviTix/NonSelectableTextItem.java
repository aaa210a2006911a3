package WelviTix;

/** A text entry that the rider can't select (Slice class). */
public class NonSelectableTextItem extends TextItem {
}
