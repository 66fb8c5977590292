package vulture.business.rest;

/**
 * The result of addOrBindNemoByCode: the user's virtual devices (a List of UserDevice) when the
 * server answers with a list, the device found (a SimpleNemoInfo) when it has an admin, or the
 * Integer 0 when the device was bound to the user.
 */
public class AddOrBindNemoRestResult extends BaseRestResult {

    private Object data;

    public AddOrBindNemoRestResult() {
    }

    public AddOrBindNemoRestResult(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }
}
