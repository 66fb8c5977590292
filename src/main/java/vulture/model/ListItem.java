package vulture.model;

/**
 * One row of the contacts tab: the new-message row, a joined circle or a contact.
 */
public abstract class ListItem {
}
