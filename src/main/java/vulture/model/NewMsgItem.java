package vulture.model;

/** The new-message row at the head of the contacts tab: a label, an icon and the unread count. */
public class NewMsgItem extends ListItem {
    private final String label;
    private final int iconRes;
    private String badge;

    public NewMsgItem(String label, int iconRes) {
        this.label = label;
        this.iconRes = iconRes;
    }

    public String getLabel() {
        return label;
    }

    public int getIconRes() {
        return iconRes;
    }

    /** The count shown on the row; null shows none. */
    public String getBadge() {
        return badge;
    }

    public void setBadge(String badge) {
        this.badge = badge;
    }
}
