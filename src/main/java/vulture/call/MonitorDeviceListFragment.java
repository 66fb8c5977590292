/*
 * Shows the user's devices and keeps one of them streaming live through a MonitorHelper, choosing
 * the row at the top of the list after scrolling or after a delay. State shared with the call code
 * lives in the CallStatusFlags singleton (displayed, paused, locked), and the helper is a static
 * field shared by all instances. Device data flows from DeviceDataLoader through
 * DeviceDataListener into onDevicesChanged. Service messages arrive on MonitorHandler and are
 * either handled here or forwarded to the helper. Most work starts in onServiceBound, because the
 * loader, the helper and the network checks all need the bound service.
 */
package vulture.call;

import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.log.LogWriter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;
import android.utils.MtaSDKWrapper;
import android.utils.SafeHandler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.valvirex.libra.web.api.rest.data.Config;
import com.valvirex.libra.web.api.rest.data.KeyNemoEvent;
import com.valvirex.libra.web.api.rest.data.UserDevice;
import com.valvirex.libra.web.api.rest.data.UserProfile;
import com.valvirex.shared.Msg;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import vulture.activity.R;
import vulture.activity.base.ProgressFragment;
import vulture.activity.base.widget.VolumeBrightnessOverlay;
import vulture.activity.business.KeyNemoEventActivity;
import vulture.activity.business.NemoCircleSettingActivity;
import vulture.activity.business.WebPageActivity;
import vulture.activity.business.dialog.PromptDialogFragment;
import vulture.activity.call.view.SliderRelativeLayout;
import vulture.adapter.DeviceListAdapter;
import vulture.api.CallService;
import vulture.api.intent.CallIntent;
import vulture.api.mode.RenderMode;
import vulture.api.prefs.LocalConfig;
import vulture.api.types.CallMode;
import vulture.api.types.NetworkState;
import vulture.api.types.PeerType;
import vulture.api.types.RemoteUri;
import vulture.api.types.Uris;
import vulture.model.Device;

/**
 * Device list whose selected row is watched live through MonitorHelper. Watching runs only while
 * the shared flags have displayed set and paused clear.
 */
public class MonitorDeviceListFragment extends ProgressFragment implements DeviceListAdapter.DeviceListListener, KeyEventListener {
    /**
     * Static, so every instance of this fragment shares one helper. getMonitorHelper creates it
     * lazily and destroyMonitorHelper clears it when the service is lost.
     */
    private static MonitorHelper monitorHelper;

    ListView deviceListView;
    DeviceListAdapter adapter;
    LinearLayout noNemoItemsLayout;
    private View tipNoNetworkView = null;
    View rootView;
    View deviceListContainer;

    private Device currentDevice;
    /**
     * Adapter index currently being watched; Integer.MIN_VALUE matches no row.
     */
    int selectedPosition = Integer.MIN_VALUE;
    /**
     * True when the service reports the device list loaded (checkDataLoaded(2)) or message 4100
     * arrives. It lets the next load hide the loading view even if that load returns no devices.
     */
    AtomicBoolean deviceListLoaded = new AtomicBoolean(false);
    private VolumeBrightnessOverlay volumeBrightnessWidget;

    private DeviceDataLoader dataLoader;
    private UserProfile currentUser;
    private LocalConfig userPrefs;

    /**
     * Separate handlers let the delayed resume (displayRunnable) and the howling hint
     * (hintRunnable) be cancelled independently.
     */
    private Handler watchHandler = new Handler();
    private Handler hintHandler = new Handler();
    /**
     * Initial list given to the adapter in onCreate; later data goes through adapter.setDevices.
     */
    private ArrayList<Device> devices = new ArrayList<Device>();
    /**
     * Set once the mobile-data check runs on a mobile network. After that, isWatchEnabled stops
     * calling promptMobileDataUse. volatile makes a write visible to other threads that read it.
     */
    private volatile boolean promptShown = false;

    /**
     * Package-level bridges that let the listener and runnable classes in this package reach
     * private methods.
     */
    static void selectDeviceToWatch(MonitorDeviceListFragment fragment, AbsListView view, int firstVisibleItem) {
        fragment.selectVisibleDevice(view, firstVisibleItem);
    }

    static void deliverDevices(MonitorDeviceListFragment fragment, List devices) {
        fragment.onDevicesChanged(devices);
    }

    static void updateSaveNetMode(MonitorDeviceListFragment fragment, boolean enabled, boolean notify) {
        fragment.applySaveNetMode(enabled, notify);
    }


    public MonitorDeviceListFragment() {
        // Each new instance calls reset on the CallStatusFlags singleton, which the rest of the
        // call code also reads.
        getStateManager().reset();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogWriter.info("MonitorDeviceListFragment onCreate called.------");
        // The adapter exists from onCreate on; initViews later attaches it to the list view.
        adapter = new DeviceListAdapter(getActivity(), devices);
        adapter.setListener(this);
        userPrefs = new LocalConfig(getActivity().getApplicationContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogWriter.info("MonitorDeviceListFragment onDestroy called.------");
    }

    @Override
    protected void onServiceLost() {
        super.onServiceLost();
        LogWriter.info("MonitorDeviceListFragment onServiceDisconnected called.------");
        // After the helper is dropped, the next getMonitorHelper call builds a fresh one from
        // whichever service is bound then.
        destroyMonitorHelper();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        LogWriter.info("MainActivity MonitorDeviceListFragment onCreateView.");
        rootView = inflater.inflate(R.layout.device_list_fragment, container, false);
        initViews();
        return rootView;
    }
    private void initViews() {
        volumeBrightnessWidget = new VolumeBrightnessOverlay(getActivity(), rootView.findViewById(R.id.operation_volume_brightness),
                0);
        // Mute changes from the overlay reach the helper through VolumeBrightnessListener.
        volumeBrightnessWidget.setListener(new VolumeBrightnessListener(this));
        noNemoItemsLayout = (LinearLayout) rootView.findViewById(R.id.no_nemo_items_linearlayout);
        tipNoNetworkView = rootView.findViewById(R.id.tip_no_network);
        deviceListContainer = rootView.findViewById(R.id.device_list_container);
        deviceListView = (ListView) rootView.findViewById(R.id.device_list);
        deviceListView.setAdapter(adapter);
        // This scroll listener drives device selection when scrolling stops.
        deviceListView.setOnScrollListener(new DeviceListScrollListener(this));
    }

    private void selectVisibleDevice(AbsListView view, int firstVisibleItem) {
        // getChildAt indexes the attached visible children, not adapter positions; only the first
        // one or two are considered.
        View selectedChildView = view.getChildAt(0);
        if (selectedChildView != null) {
            int height = selectedChildView.getHeight();
            Point p = new Point();
            // p receives the child's offset within the list, so a negative p.y means the child's
            // top is scrolled above the list's top edge.
            view.getChildVisibleRect(selectedChildView, new Rect(), p);
            // when more than a third of the first child is scrolled out, watch the next one
            if (p.y < 0 && ((float)Math.abs(p.y) / height) > 0.33) {
                // Example: a 300-pixel row with p.y = -120 is 40% hidden, which is above 0.33, so
                // child 1 and position firstVisibleItem + 1 are used. At p.y = -90 (30% hidden)
                // the first row stays.
                selectedChildView = view.getChildAt(1);
                firstVisibleItem = firstVisibleItem + 1;
            }
            updateWatchedDevice(firstVisibleItem, selectedChildView != null ? selectedChildView : view.getChildAt(0));
        }
    }

    private void updateWatchedDevice(int firstVisibleItem, View selectedChildView) {
        // Nothing happens on an empty adapter or while watching is off. The isWatchEnabled check
        // can also show the mobile-data prompt.
        if (adapter.getCount() != 0 && isWatchEnabled()) {
            // Choosing the row that is already watched does nothing; delayWatchFirst resets
            // selectedPosition to allow a fresh switch.
            if (selectedPosition != firstVisibleItem) {
                // Clamp to the last index. Example: with 5 devices, a request for position 6
                // becomes 4.
                if (firstVisibleItem > adapter.getCount() - 1) {
                    firstVisibleItem = adapter.getCount() - 1;
                }
                // The holder is read from the row view's tag and passed to the helper together
                // with the device.
                DeviceListAdapter.ViewHolder holder = (DeviceListAdapter.ViewHolder) selectedChildView.getTag();
                LogWriter.info( "MonitorDeviceListFragment, deviceScrollChanged, state:" + isWatchEnabled());
                currentDevice = (Device) adapter.getItem(firstVisibleItem);
                MonitorHelper helper = getMonitorHelper();
                if (helper != null) {
                    // selectedPosition changes only when a helper exists, so without a service the
                    // same row is tried again on the next selection.
                    helper.switchDevice(holder, currentDevice);
                    selectedPosition = firstVisibleItem;
                }
            }
        }
    }

    public void scrollToSelected() {
        // Posted, so the scroll runs later on the list's UI thread.
        deviceListView.post(new ScrollToSelectedRunnable(this));
    }

    private void forwardMessage(Message msg) {
        if (isWatchEnabled()) {
            // Only messages that MonitorHandler does not handle itself reach this point. While
            // watching is off they are dropped.
            getMonitorHelper().handleMessage(msg);
        }
    }

    private CallStatusFlags getStateManager() {
        return CallStatusFlags.getInstance();
    }

    /**
     * Lazily builds the shared helper from the bound service and the application context. It
     * returns null while no service is bound.
     */
    final synchronized MonitorHelper getMonitorHelper() {
        if (monitorHelper == null) {
            if (getService() != null) {
                monitorHelper = MonitorHelper.getInstance(getService(), getActivity().getApplicationContext());
            } else {
                LogWriter.warn("MonitorDeviceListFragment getMonitorHelper, getAIDLService is NULL!");
            }
        }
        if (monitorHelper == null) {
            LogWriter.warn("MonitorDeviceListFragment getMonitorHelper is NULL, check reason.");
        }
        return monitorHelper;
    }

    /**
     * Clears both this static reference and MonitorHelper's own instance, so the next
     * getMonitorHelper goes back to MonitorHelper.getInstance.
     */
    private synchronized void destroyMonitorHelper() {
        if (monitorHelper != null) {
            LogWriter.warn("MonitorDeviceListFragment destroyMonitorHelper");
            monitorHelper = null;
            MonitorHelper.resetInstance();
        }
    }

    @Override
    protected void onServiceBound(CallService service) {
        try {
            // A RemoteException leaves currentUser null, and onDevicesChanged then skips updating
            // the adapter.
            currentUser = service.getCurrentProfile();
        } catch (RemoteException e) {
        }
        LogWriter.info("onServiceConnected, currentUser:" + currentUser);
        if (currentUser != null) {
            userPrefs.setConfigVersion(currentUser.getId());
        }
        dataLoader = new DeviceDataLoader(service, currentUser);
        dataLoader.setDataListener(new DeviceDataListener(this));
        getMonitorHelper().setLocalConfigPreference(userPrefs);
        try {
            // A RemoteException leaves the loaded flag false.
            deviceListLoaded.set(service.checkDataLoaded(2));
        } catch (RemoteException e) {
        }
        // loadDevices gets false here and for device-seen and reload messages, and true for
        // key-event sync, presence, circle-loaded and auto-record messages.
        dataLoader.loadDevices(false);
        try {
            NetworkState networkState = service.getNetworkState();
            // Only a missing or unknown network state shows the no-network tip here; a known state
            // leaves the tip as it is.
            if (networkState != null && networkState.getType() != NetworkState.NetworkType.UN_KNOWN) {
            } else {
                updateNoNetworkTip(false);
            }
        } catch (RemoteException e) {
        }

    }

    private void removeDevice(long deviceId) {
        adapter.removeDevice(deviceId);
    }

    private void onDevicesChanged(List<Device> devices) {
        // adapter is null only before onCreate, so devices that arrive then are dropped.
        if (adapter != null) {
            // Without a current user the new list is not applied, but the watch restart below
            // still runs.
            if( currentUser != null  ) {
                adapter.setCurrentUserId( currentUser.getId());
                adapter.setDevices(devices);
            }
            LogWriter.info("MonitorDeviceListFragment dataChanged, pauseState:" + getStateManager().isPaused() + ", displayState:"
                    + getStateManager().isDisplayed());
            if (isWatchEnabled()) {
                // Each data change restarts the delayed watch, so the top row is chosen again.
                delayWatchFirst();
            }
        }
    }

    private void delayWatchFirst() {
        // Resetting to MIN_VALUE makes updateWatchedDevice switch even if the same row is chosen
        // again.
        selectedPosition = Integer.MIN_VALUE;
        if (deviceListView != null) {
            // Removing the pending run first collapses repeated calls into one run, 1000 ms after
            // the last call.
            deviceListView.removeCallbacks(watchRunnable);
            LogWriter.info("MonitorDeviceListFragment, delayWatchFirst");
            deviceListView.postDelayed(watchRunnable, 1000);
        }
    }

    @Override
    public void onDeviceClick(Device device) {
        UserDevice userDevice = device.getUserDevice();
        if( userDevice != null ) {
            // Locked is cleared again in updatePauseState when this fragment resumes.
            getStateManager().setLocked(true);
            LogWriter.error("NEMO_UI", "Going to CallActivity from DeviceListFragment.");
            // A tap opens an observer-mode call; the slider below opens an audio-video call
            // instead.
            startActivity( new CallIntent("intent.action.call.out_call", null, device.getUserDevice(), PeerType.PeerType_Peer,
                    CallMode.CallMode_Observer, new RemoteUri( userDevice.getId(), RenderMode.HARD ), ""));
        }
    }


    @Override
    public void onSliderTrigger(SliderRelativeLayout sliderLayout, Device device) {
        UserDevice userDevice = device.getUserDevice();
        if (userDevice != null) {
            // The mobile-data prompt comes before the push check, so it can appear even when no
            // call then starts.
            promptMobileDataUse();
            try {
                // Without a push connection the slider snaps back and no call starts. A
                // RemoteException from this check is ignored, and the call goes ahead.
                if (!getService().isPushConnected()) {
                    sliderLayout.resetPosition();
                    return;
                }
            } catch (RemoteException e) {
            }
            getStateManager().setLocked(true);
            LogWriter.error("NEMO_UI", "Going to CallActivity from DeviceListFragment.");
            startActivity(new CallIntent("intent.action.call.out_call", null, device.getUserDevice(), PeerType.PeerType_Peer, CallMode.CallMode_AudioVideo,
                    new RemoteUri(userDevice.getId(), RenderMode.HARD), ""));
            MtaSDKWrapper.trackCustomEndKVEvent("Vertical_observer");
            MtaSDKWrapper.trackCustomKVEvent("call_mode", "dail_out_from_V");
        }
    }

    private void openHelpPage() {
        Intent intent = new Intent(getActivity(), WebPageActivity.class);
        intent.putExtra("webpageactivity.key.url", Uris.getNemoConfigHelpPageUrl().toString());
        intent.putExtra("webpageactivity.key.title", getString(R.string.keyevent_auto_record_help));
        startActivity( intent );
    }

    @Override
    public void onDeviceLongClick(Device device) {
        // Only a device with auto record OFF and at least one key event opens its first event;
        // every other case opens the help page.
        if (device.getUserDevice().getConfig().getEnableAutoRecord().equalsIgnoreCase(Config.EnableAutoRecordType.OFF.getType())) {
            if (device.getKeyEvents().size() > 0) {
                onRecordClick(device.getKeyEvents().get(0), device.getUserDevice().getConfig());
            } else {
                openHelpPage();
            }
        } else {
            openHelpPage();
        }
    }

    private void updateNoNetworkTip(boolean available) {
        if (tipNoNetworkView != null) {
            // true hides the tip; false shows it.
            tipNoNetworkView.setVisibility(available ? View.GONE : View.VISIBLE);
        }
    }

    private void onHowlingDetected( Boolean isHowlingDetected ) {
        // No hint is shown while locked, that is, while a call started from this list is in
        // progress.
        if( isHowlingDetected && getStateManager().isLocked() == false ) {
            volumeBrightnessWidget.showHowlingHint();
            // The hint runnable fires 3000 ms later unless a page change or a pause/resume cancels
            // it first.
            hintHandler.postDelayed( hintRunnable, 3000 );
        }
    }

    @Override
    protected Messenger createMessenger() {
        // MonitorHandler gets this fragment as its SafeHandler host and receives it back in
        // handleMessage.
        return new Messenger(new MonitorHandler(this));
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        LogWriter.info("MonitorDeviceListFragment onSaveInstanceState");
        super.onSaveInstanceState(outState);
    }


    /**
     * Page index 0 sets displayed and any other index clears it. Pending resume and hint runnables
     * are cancelled first so they cannot act on the page being left.
     */
    @Override
    public void onCallIndexSelected(int callIndex) {
        LogWriter.info("MonitorDeviceListFragment, setShowState, selectIndex:" + callIndex);
        watchHandler.removeCallbacks(displayRunnable);
        hintHandler.removeCallbacks( hintRunnable );
        setDisplayState(callIndex == 0);
        LogWriter.info("MonitorDeviceListFragment, setShowState, watchEnable():" + isWatchEnabled() + ", displayState:"
                + getStateManager().isDisplayed() + ", pauseState:" + getStateManager().isPaused());
        // With no helper (no service bound), the flag change stays recorded and nothing else
        // happens.
        if (getMonitorHelper() != null) {
            if (isWatchEnabled()) {
                LogWriter.info("MonitorDeviceListFragment, setShowState, delayWatchFirst");
                delayWatchFirst();
            } else {
                LogWriter.info("MonitorDeviceListFragment, setShowState, disconnectDevice");
                getMonitorHelper().disconnectDevice();
            }
        } else {
            LogWriter.info("MonitorDeviceListFragment, setShowState, monitorHelper == null");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LogWriter.info("MonitorDeviceListFragment, onPause state");
        updatePauseState(true);
        // pauseVideo runs in addition to the stop or disconnect that updatePauseState chose;
        // onResume mirrors this with resumeVideo.
        if (getMonitorHelper() != null) {
            getMonitorHelper().pauseVideo();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updatePauseState(false);
        if (getMonitorHelper() != null) {
            getMonitorHelper().resumeVideo();
        }
    }

    /**
     * Paused: if displayed and locked (a call was started from this list), only rendering
     * stops; otherwise the device is disconnected. Resumed after such a call: locked is cleared
     * and displayRunnable runs 5000 ms later. Otherwise watching restarts after the usual delay.
     */
    private void updatePauseState(boolean state) {
        setPauseState(state);
        watchHandler.removeCallbacks(displayRunnable);
        hintHandler.removeCallbacks( hintRunnable );
        if (getStateManager().isPaused()) {
            if (getMonitorHelper() != null) {
                if (getStateManager().isDisplayed() && getStateManager().isLocked()) {
                    LogWriter.info("MonitorDeviceListFragment onPause, pauseCall");
                    getMonitorHelper().stopRendering();
                } else {
                    LogWriter.info("MonitorDeviceListFragment onPause, disconnectDevice");
                    getMonitorHelper().disconnectDevice();
                }
            }
        } else {
            if (getStateManager().isLocked()) {
                getStateManager().setLocked(false);
                watchHandler.postDelayed(displayRunnable, 5000);
            } else {
                LogWriter.info("MonitorDeviceListFragment onResume, delayWatchFirst");
                delayWatchFirst();
            }
        }
    }

    /**
     * Watching means displayed and not paused. This has a side effect: a true result can show
     * the mobile-data prompt until promptShown is set.
     */
    final boolean isWatchEnabled() {
        boolean watchEnabled = getStateManager().isDisplayed() && !getStateManager().isPaused();
        // promptShown is set only on a mobile network, so off mobile this check repeats on each
        // call.
        if(!promptShown && watchEnabled  ) {
            promptMobileDataUse();
        }
        return watchEnabled;
    }

    private void promptMobileDataUse() {
        if (isOnMobileNetwork()) {
            promptShown = true;
            // The dialog appears only while save-net mode is off and its notify preference is on.
            // The notify preference is cleared first, so the dialog shows at most once until
            // something sets it again.
            if (!userPrefs.isSaveNetMode() && userPrefs.isSaveNetModeNotify()) {
                userPrefs.setSaveNetModeNotify(false);
                PromptDialogFragment.showPromptDialog(getFragmentManager(), new SaveNetPromptListener(this), null,
                        getString(R.string.dialog_alert_title), getString(R.string.save_net_diglog_prompt),
                        R.string.save_net_sure, R.string.save_net_cancel);
            }
        }
    }

    private boolean isOnMobileNetwork() {
        if (getService() != null) {
            NetworkState networkState = null;
            try {
                networkState = getService().getNetworkState();
            } catch (RemoteException e) {
            }
            // A failed query, a missing state or any non-mobile type counts as not mobile.
            return networkState != null && networkState.getType() == NetworkState.NetworkType.MOBILE;
        }
        return false;
    }

    /**
     * Stores the choice and sends it to the service as the save-network mode. On RemoteException
     * the preference stays changed.
     */
    private void applySaveNetMode(boolean enabled, boolean notify) {
        userPrefs.setSaveNetMode(enabled);
        try {
            getService().sendSaveNetModeProvision(enabled);
        } catch (RemoteException e) {
            LogWriter.error("aidl error");
        }
    }

    /**
     * The argument is only logged. Every call sets displayed and clears paused.
     */
    public void enableWatching(boolean enabled) {
        LogWriter.info("setWatchEnable enable:" + enabled);
        setDisplayState(true);
        setPauseState(false);
    }

    private synchronized void setPauseState(boolean state) {
        LogWriter.info("setPauseState pstate:" + state);
        getStateManager().setPaused(state);
    }

    private synchronized void setDisplayState(boolean state) {
        LogWriter.info("setDisplayState dstate:" + state);
        getStateManager().setDisplayed(state);
    }


    @Override
    public void onBindItem(final DeviceListAdapter.ViewHolder holder, Device device) {
        // The watched row is matched by user-device id rather than by object. Rebinding it hands
        // the helper the row's new holder.
        if (getMonitorHelper() != null && currentDevice != null && device.getUserDevice().getId() == currentDevice.getUserDevice().getId()
                && isWatchEnabled()) {
            LogWriter.info("connectDevice from onUpdateHolder, state:" + isWatchEnabled());
            getMonitorHelper().updateHolder(holder);
        }
    }

    /**
     * Each runnable is built with this instance, and the handlers remove it by identity.
     */
    private Runnable watchRunnable = new DelayWatchRunnable(this);

    private Runnable displayRunnable = new ResumeCallRunnable(this);

    private Runnable hintRunnable = new HowlingToastRunnable(this);

    @Override
    public boolean onKeyEvent(int keyCode, KeyEvent event) {
        LogWriter.info("MonitorDeviceListFragment onKeyDown, keyCode:" + keyCode);
        switch (keyCode) {
        case KeyEvent.KEYCODE_VOLUME_UP:
            // Volume keys are consumed only while watching, even if the overlay is missing.
            // Otherwise false lets the key go to its default handling.
            if (isWatchEnabled()) {
                if (volumeBrightnessWidget != null) {
                    volumeBrightnessWidget.volumeUp();
                }
                return true;
            }
            break;
        case KeyEvent.KEYCODE_VOLUME_DOWN:
            if (isWatchEnabled()) {
                if (volumeBrightnessWidget != null) {
                    volumeBrightnessWidget.volumeDown();
                }
                return true;
            }
            break;
        }
        return false;
    }

    @Override
    public void onCallClick() {
        // The call button reconnects the watched device only while watching.
        if (getMonitorHelper() != null && isWatchEnabled()) {
            LogWriter.info("MonitorDeviceListFragment onReconnect.");
            getMonitorHelper().connectDevice();
        }
    }

    @Override
    public void onSettingsClick(Device d) {
        if (d != null) {
            Intent intent = new Intent(getActivity(), NemoCircleSettingActivity.class);
            intent.putExtra("key_device_id", d.getUserDevice().getId());
            startActivity(intent);
        }
    }

    @Override
    public void onRecordClick(KeyNemoEvent keyNemoEvent, Config deviceConfig) {
        Intent intent = new Intent(getActivity(), KeyNemoEventActivity.class);
        intent.putExtra("deviceId", keyNemoEvent.getDevice());
        intent.putExtra("nemo_event_file_id", keyNemoEvent.getFileId());
        // -1 is sent as the user id when no profile was loaded.
        if (currentUser != null) {
            intent.putExtra("nemo_event_user_id", currentUser.getId());
        } else {
            intent.putExtra("nemo_event_user_id", -1);
        }
        // The auto-record extra is added only when the config holds a non-empty value.
        if (deviceConfig != null && !TextUtils.isEmpty(deviceConfig.getEnableAutoRecord())) {
            intent.putExtra("nemo_event_user_device_config_enable_auto_record", deviceConfig.getEnableAutoRecord());
        }
        startActivity(intent);
    }

    private static final class MonitorHandler extends SafeHandler {
        private MonitorHandler(MonitorDeviceListFragment host) {
            super(host);
        }

        @Override
        public void handleMessage(Object host, Message msg) {
            // Casts the host kept by SafeHandler back to this fragment.
            handleHostMessage((MonitorDeviceListFragment) host, msg);
        }

        public void handleHostMessage(MonitorDeviceListFragment host, Message msg) {
            switch (msg.what) {
            case Msg.Call.CA_HOWLING_DETECTED:
                host.onHowlingDetected(msg.getData().getBoolean("howlingDetected"));
                break;
            case Msg.Business.SYNC_NEMO_KEY_EVENTS_RESP:
            case Msg.Business.BS_DEVICE_PRESENCE_UPDATE:
            case Msg.Business.BS_NEMO_CIRCLE_LOADED:
                // Reloads start only while the fragment is added; DeviceDataListener checks
                // isAdded again when the results arrive.
                if (host.isAdded()) {
                    host.dataLoader.loadDevices(true);
                }
                break;
            case Msg.Business.BS_EXIT_CIRCLE_RESPONSE:
                // msg.obj must be a Long here; ids of 0 or less are ignored.
                long deviceId = (Long) msg.obj;
                if (deviceId > 0) {
                    host.removeDevice(deviceId);
                }
                break;
            case Msg.Business.BS_NEW_KEY_EVENT:
                LogWriter.info("MonitorDeviceListFragment get BS_NEW_KEY_EVENT_READY");
                // msg.obj must be a HashSet, which is passed unchanged to updateKeyEvents.
                HashSet deviceIds = (HashSet) msg.obj;
                host.dataLoader.updateKeyEvents(deviceIds);
                break;
            case Msg.Push.WS_ACTIVE:
                host.updateNoNetworkTip(true);
                break;
            case Msg.Push.WS_INACTIVE:
                host.updateNoNetworkTip(false);
                break;
            case Msg.Network.NW_CHANGED:
                // Only a network going inactive shows the tip; WS_ACTIVE is what hides it again.
                if (!((NetworkState) msg.obj).isActive()) {
                    host.updateNoNetworkTip(false);
                }
                break;
            case Msg.Business.BS_UPDATE_ENABLE_AUTO_RECORD:
                if (host.isAdded()) {
                    host.dataLoader.loadDevices(true);
                }
                break;
            case Msg.Business.BS_DEVICE_SEEN_RESPONSE:
                host.dataLoader.loadDevices(false);
                // The loaded flag is set here as in onServiceBound. DeviceDataListener clears it
                // only when it hides the loading view for an empty result.
                host.deviceListLoaded.set(true);
                break;
            case Msg.Business.BS_RELOAD_CONTACT_AND_DEVICE:
                host.dataLoader.loadDevices(false);
                break;
            default:
                // Every other message goes to forwardMessage, which passes it to the helper only
                // while watching.
                host.forwardMessage(msg);
            }
        }
    }

    @Override
    public void onDetach() {
        LogWriter.info("MonitorDeviceListFragment onDetach.");
        super.onDetach();
    }
}
