package vulture.model;

import com.valvirex.libra.web.api.rest.data.UserDevice;

/** A device row with a check box (which devices a contact or request may use). */
public class DeviceItem {
    private final UserDevice device;
    private boolean checked;

    public DeviceItem(UserDevice device, boolean checked) {
        this.device = device;
        this.checked = checked;
    }

    public UserDevice getDevice() {
        return device;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
