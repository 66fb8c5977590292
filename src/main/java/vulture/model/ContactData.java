package vulture.model;

import java.util.ArrayList;
import java.util.List;

/**
 * What the contacts tab lists, by part: the new-message row, the joined circles and the
 * contacts. It is dirty until its new-message row has been built.
 */
public class ContactData {
    private List<NewMsgItem> headers;
    private List<CircleItem> circles = new ArrayList<CircleItem>();
    private List<ContactItem> contacts = new ArrayList<ContactItem>();

    public void setHeaders(List<NewMsgItem> headers) {
        this.headers = headers;
    }

    public void setCircles(List<CircleItem> circles) {
        this.circles = circles;
    }

    public void setContacts(List<ContactItem> contacts) {
        this.contacts = contacts;
    }

    public boolean isDirty() {
        return headers == null;
    }

    /** The rows in list order: new-message row, circles, contacts. */
    public List<ListItem> getItems() {
        List<ListItem> items = new ArrayList<ListItem>();
        if (headers != null) {
            items.addAll(headers);
        }
        items.addAll(circles);
        items.addAll(contacts);
        return items;
    }

    /** The circle that this user manages, or null. */
    public CircleItem findCircle(long managerId) {
        for (CircleItem item : circles) {
            if (item.getCircle().getManager() != null && item.getCircle().getManager().getId() == managerId) {
                return item;
            }
        }
        return null;
    }

    /** The contact with this user id, or null. */
    public ContactItem findContact(long userId) {
        for (ContactItem item : contacts) {
            if (item.getProfile().getId() == userId) {
                return item;
            }
        }
        return null;
    }
}
