package WelviTix;

/** A menu entry with a text and a sub text (Slice class). */
public class TextItem extends MenuItem {
    public String text;
    public String subText;
}
