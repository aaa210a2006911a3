package WelviTix;

/** A text entry that the rider can select (Slice class), with its icon. */
public class SelectableTextItem extends TextItem {
    public boolean enabled = true;
    public ActionIconType actionIcon = ActionIconType.ActionIconType_None;
}
