package vulture.business.rest;

/**
 * The result of a device lookup: the device found by its number (a SimpleNemoInfo), or the list
 * of the user's virtual devices (UserDevice).
 */
public class ContactResult extends BaseRestResult {

    private Object data;

    public ContactResult() {
    }

    public ContactResult(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }
}
