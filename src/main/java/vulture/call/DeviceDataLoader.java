package vulture.call;

import android.log.LogWriter;
import android.os.AsyncTask;
import android.os.RemoteException;

import com.valvirex.libra.web.api.rest.data.KeyNemoEvent;
import com.valvirex.libra.web.api.rest.data.UserDevice;
import com.valvirex.libra.web.api.rest.data.UserProfile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import vulture.api.CallService;
import vulture.model.Device;

/**
 * Reads the device list of the monitor tab from the service, off the UI thread: the devices
 * (getBoundDevices), the key events of each (getKeyEvents) and whether the user may watch it
 * (getPrivacyInDevice). Results reach the DataListener on the UI thread.
 */
public class DeviceDataLoader {

    /** Receives every loaded list, on the UI thread. */
    public interface DataListener {
        void onDataLoaded(List<Device> devices);
    }

    private final CallService service;
    private final UserProfile currentUser;
    private DataListener dataListener;
    /** The last list delivered; updateKeyEvents works on it. */
    private List<Device> devices = new ArrayList<Device>();

    public DeviceDataLoader(CallService service, UserProfile currentUser) {
        this.service = service;
        this.currentUser = currentUser;
    }

    public void setDataListener(DataListener listener) {
        this.dataListener = listener;
    }

    /**
     * Reloads the list. With keepKeyEvents, the key events already loaded for a device are kept
     * (they change only through updateKeyEvents); otherwise they are read again for every device.
     */
    public void loadDevices(final boolean keepKeyEvents) {
        final Map<Long, List<KeyNemoEvent>> known = new HashMap<Long, List<KeyNemoEvent>>();
        if (keepKeyEvents) {
            for (Device device : devices) {
                known.put(device.getUserDevice().getId(), device.getKeyEvents());
            }
        }
        new LoadTask() {
            @Override
            protected List<Device> doInBackground(Void... params) {
                List<UserDevice> userDevices;
                try {
                    userDevices = service.getBoundDevices();
                } catch (RemoteException e) {
                    LogWriter.error("DeviceDataLoader getBoundDevices failed", e);
                    return null;
                }
                List<Device> result = new ArrayList<Device>();
                if (userDevices != null) {
                    for (UserDevice userDevice : userDevices) {
                        List<KeyNemoEvent> keyEvents = known.get(userDevice.getId());
                        if (keyEvents == null) {
                            keyEvents = readKeyEvents(userDevice.getId());
                        }
                        result.add(new Device(userDevice, keyEvents, canWatch(userDevice.getId())));
                    }
                }
                return result;
            }
        }.execute();
    }

    /**
     * Reads the key events again for the devices whose ids are in deviceIds (message 4043) and
     * delivers the list once more.
     */
    public void updateKeyEvents(final Set deviceIds) {
        final List<Device> current = new ArrayList<Device>(devices);
        new LoadTask() {
            @Override
            protected List<Device> doInBackground(Void... params) {
                List<Device> result = new ArrayList<Device>();
                for (Device device : current) {
                    long id = device.getUserDevice().getId();
                    if (deviceIds != null && deviceIds.contains(id)) {
                        // A new row object, so the list on screen is not changed under the adapter.
                        device = new Device(device.getUserDevice(), readKeyEvents(id), device.isActive());
                    }
                    result.add(device);
                }
                return result;
            }
        }.execute();
    }

    private List<KeyNemoEvent> readKeyEvents(long deviceId) {
        try {
            return service.getKeyEvents(deviceId);
        } catch (RemoteException e) {
            LogWriter.error("DeviceDataLoader getKeyEvents failed", e);
            return null;
        }
    }

    /** The user's privacy setting in the device's circle; always true for the user's own devices. */
    private boolean canWatch(long deviceId) {
        try {
            return service.getPrivacyInDevice(deviceId);
        } catch (RemoteException e) {
            LogWriter.error("DeviceDataLoader isCircleMember failed", e);
            return false;
        }
    }

    /** Runs the read in the background and hands a non-null result to the listener. */
    private abstract class LoadTask extends AsyncTask<Void, Void, List<Device>> {
        @Override
        protected void onPostExecute(List<Device> result) {
            if (result == null) {
                return;
            }
            devices = result;
            LogWriter.info("DeviceDataLoader loaded " + result.size() + " devices for user "
                    + (currentUser != null ? currentUser.getId() : -1));
            if (dataListener != null) {
                dataListener.onDataLoaded(result);
            }
        }
    }
}
