package vulture.model;

import com.valvirex.libra.web.api.rest.data.KeyNemoEvent;
import com.valvirex.libra.web.api.rest.data.UserDevice;

import java.util.List;

/**
 * One row of the device list: the device, its key events (recordings, newest first) and whether
 * the current user may watch it (active; an inactive device shows the privacy notice).
 */
public class Device {

    private final UserDevice userDevice;
    private final List<KeyNemoEvent> keyEvents;
    private final boolean active;

    public Device(UserDevice userDevice, List<KeyNemoEvent> keyEvents, boolean active) {
        this.userDevice = userDevice;
        this.keyEvents = keyEvents;
        this.active = active;
    }

    public UserDevice getUserDevice() {
        return userDevice;
    }

    /**
     * The same device as getUserDevice; the adapter and the watch helper read it under these
     * names.
     */
    public UserDevice getInfo() {
        return userDevice;
    }

    public UserDevice getDeviceInfo() {
        return userDevice;
    }

    public List<KeyNemoEvent> getKeyEvents() {
        return keyEvents;
    }

    public boolean isActive() {
        return active;
    }

    /** True only while the device reports ONLINE (not OFFLINE or DND). */
    public boolean isOnline() {
        return UserDevice.Presence.ONLINE.equals(userDevice.getPresence());
    }
}
