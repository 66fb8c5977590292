/*
 * Drives one observer call at a time to a monitored device and mirrors its progress in a
 * device-list row. switchDevice or resumeCall pick the target and call connectDevice, which either
 * adopts the service's current session or places a new observer call and records its call index.
 * handleMessage then feeds call-state, layout and stream messages back in, which update the row's
 * state, video source and the avatars of other watchers. The single shared instance keeps the
 * connecting and connected flags and the main call index across rows, and a handler loop requests
 * video frames at the stream's frame rate.
 */
package vulture.call;

import android.content.Context;
import android.log.LogWriter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.utils.MtaSDKWrapper;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valvirex.libra.web.api.rest.data.UserProfile;
import com.roundedimage.RoundedImageView;
import com.valvirex.shared.Msg;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import vulture.activity.ResourceIds;
import vulture.adapter.DeviceListAdapter;
import vulture.adapter.DeviceListAdapter.DeviceState;
import vulture.api.CallService;
import vulture.api.media.SDKLayoutInfo;
import vulture.api.mode.RenderMode;
import vulture.api.prefs.LocalConfig;
import vulture.api.types.CallMode;
import vulture.api.types.CallSession;
import vulture.api.types.CallState;
import vulture.api.types.MakeCallResult;
import vulture.api.types.NetworkState;
import vulture.api.types.PeerType;
import vulture.api.types.RemoteUri;
import vulture.image.ImageLoader2;
import vulture.model.Device;
import vulture.util.CommonUtils;

public class MonitorHelper {

	private Context context;
	private LocalConfig localConfigPreference;
	private CallService callService;
	private ImageLoader2 imageLoader;
	/**
	 * Weak so the helper does not keep a recycled list row alive; package-visible because
	 * RenderRequestRunnable reads it, and replaced on each updateHolder call.
	 */
	WeakReference<DeviceListAdapter.ViewHolder> holder = null;
	
	/**
	 * Frames per second for the render loop; starts at 15 and is replaced only by positive stream
	 * rates from handleStreamRequested.
	 */
	private int frameRate;
	private Handler handler;
	/**
	 * True from a successful call start or adopted session until showDisconnected, updateHolder or
	 * resumeCall clears it; while true, connectDevice returns at once.
	 */
	private AtomicBoolean connecting;
	/**
	 * Set once the row shows the connected state; showDisconnected uses it to tell a dropped live
	 * view from a failed attempt.
	 */
	private AtomicBoolean connected;
	private Device currentDevice;
	private RemoteUri remoteUri;
	
	private static MonitorHelper instance = new MonitorHelper();
	/**
	 * Service index of the watched call; 0 means no call, which disconnectDevice relies on to skip
	 * dropCall.
	 */
	private int mainCallIndex;
	private final int marginDp = 5;
	private final int avatarSizeDp = 40;
	private final int borderWidthDp = 1;
	private Runnable renderRunnable = new RenderRequestRunnable(this);
	/**
	 * Profile picture URL per remote user value, null when the lookup failed; entries are only
	 * added, so each user is looked up once.
	 */
	private Map<Long, String> userPictures = new HashMap<Long, String>();

	
	/**
	 * Every call replaces the service and context on the one shared instance, so the latest
	 * caller's service is used by all later calls.
	 */
	public static MonitorHelper getInstance(CallService callService,Context context){
		instance.callService = callService;
		instance.context = context;
		LogWriter.info("MonitorHelper, getInstance called.");
		return instance;
	}
	/**
	 * Flags are cleared before disconnectDevice so a following connectDevice is not blocked; the
	 * drop and row update happen only if a call index is set.
	 */
	public static void resetInstance() {
		LogWriter.info("MonitorHelper, resetInstance called.");
		instance.connecting.set(false); 
		instance.connected.set(false);
		instance.disconnectDevice();
	}
	
	private MonitorHelper() {
		frameRate = 15;
		// new Handler() binds to the looper of the thread running this constructor, the one that
		// first loads the class, so render requests run on that thread.
		handler = new Handler();
		connecting = new AtomicBoolean(false);
		connected = new AtomicBoolean(false);
		imageLoader = ImageLoader2.getInstance();
	}

	public void setLocalConfigPreference(LocalConfig localConfigPreference) {
		this.localConfigPreference = localConfigPreference;
	}

	/**
	 * The current network is mobile.
	 *
	 * @return
	 */
	private boolean isMobileNetwork() {
		// Without a call service, or when the query throws or returns null, the network counts as
		// not mobile.
		boolean isMobile = false;
		if (callService != null) {
			NetworkState networkState = null;
			try {
				networkState = callService.getNetworkState();
			} catch (RemoteException exp) {
				// Presume failed.
				networkState = null;
			}
			if (networkState != null
					&& networkState.getType() == NetworkState.NetworkType.MOBILE) {
				isMobile = true;
			}
		}
		return isMobile;
	}

	// Observer mode 2 never connects, mode 1 connects only when not on a mobile network.
	private boolean canConnectNow() {
		// Modes 0 and any unknown value permit connecting. setLocalConfigPreference must have been
		// called before this.
		boolean isPermitted = false;
		if (localConfigPreference.getObserverMode() == 2) {
			isPermitted = false;
		} else if (localConfigPreference.getObserverMode() == 0) {
			isPermitted = true;
		} else if (localConfigPreference.getObserverMode() == 1) {
			// So in mode 1 a failed network query still permits connecting.
			isPermitted = !isMobileNetwork();
		} else {
			isPermitted = true;
		}

		return isPermitted;
	}

	public synchronized void switchDevice(DeviceListAdapter.ViewHolder lastHolder, Device model) {
		// Selecting the device already being connected is ignored so the attempt in progress is
		// not dropped and restarted.
		if (connecting.get() && model.getDeviceInfo().getId() == currentDevice.getDeviceInfo().getId()) {
			return;
		}
		// The previous row is reset and its call dropped before the new target is stored.
		clearLastCall();
		if (model.isOnline() && canConnectNow()) {
			currentDevice = model;
			remoteUri = new RemoteUri(model.getDeviceInfo().getId(), RenderMode.HARD);
			updateHolderAndConnect(lastHolder, true);
			LogWriter.info("MonitorHelper, switch device to watch:, model.getId"+ model.getDeviceInfo().getId());
		} else {
			// The target is still recorded when offline or not permitted, so a later resumeCall or
			// connectDevice can reach it; the row is bound without connecting.
			currentDevice = model;
			remoteUri = new RemoteUri(model.getDeviceInfo().getId(), RenderMode.HARD);
			updateHolder(lastHolder);
		}
	}

	public synchronized void updateHolderAndConnect(DeviceListAdapter.ViewHolder holder, boolean tryConnect) {
		// updateHolder clears connecting first, so connectDevice below is not stopped by an
		// earlier attempt.
		updateHolder(holder);
		LogWriter.info("connectDevice from updateHolder, tryConnect:"+ tryConnect);
		if (tryConnect) {
			connectDevice();
		}
	}
	public void resetHolderView(){
		// Dereferences the row directly, so a live holder must be bound first; clears the talk bar
		// position and avatars and re-enables the talk bar.
		holder.get().talkBar.resetPosition();
		holder.get().otherObserversLayout.removeAllViews();
		holder.get().talkBar.setEnabled(true);
	}

	public void updateHolder(DeviceListAdapter.ViewHolder holder) {
		connecting.set(false);
		this.holder = new WeakReference<DeviceListAdapter.ViewHolder>(holder);
		resetHolderView();
	}

	private void clearLastCall() {
		if (hasHolder()) {
			LogWriter.info("MonitorHelper, clearLastCall,"+ remoteUri);
			// The old row's talk bar stays disabled until updateHolder re-enables it for a newly
			// bound row.
			holder.get().talkBar.resetPosition();
			holder.get().talkBar.setEnabled(false);
			holder.get().updateState(DeviceState.DEFAULT);
		}
		disconnectDevice();
	}
	public boolean hasHolder(){
		boolean result = (holder != null && holder.get() != null);
		if(!result){
			LogWriter.info("MonitorHelper, checkHolder, result is FALSE!");
		}
		return result;
	}

	public void showLoading(){
		if (hasHolder()) {
			holder.get().updateState(DeviceState.LOADING);
		}
	}
	public void showConnected(){
		if (hasHolder()) {
			// connected is set only while a row is bound.
			connected.set(true);
			LogWriter.info("MonitorHelper, CONNECTED device:" +remoteUri);
			holder.get().updateState(DeviceState.CONNECTED);
			holder.get().otherObserversLayout.removeAllViews();
			// Starts the tracked observer session that showDisconnected ends when a live view
			// drops.
			MtaSDKWrapper.trackCustomBeginKVEvent("Vertical_observer",
					"Vertical_observer");
		}
	}
	public void showConnectFailed(){
		if (hasHolder()) {
			LogWriter.info("MonitorHelper, connectFailed");
			holder.get().updateState(DeviceState.CONNECT_FAILED);
		}
	}
	public void showDisconnected(String disconnectReason){
		LogWriter.info("MonitorHelper, showDisconnected reason "+ disconnectReason);
		if (hasHolder()) {
			// Checks run in order: a once-connected call reads as a manual end, then the reason is
			// matched case-insensitively, and anything else, including an empty reason, is a
			// failure.
			if (connected.get()) {
				// User manual disconnected.
				holder.get().updateState(DeviceState.CONNECT_MANUAL);
				MtaSDKWrapper.trackCustomEndKVEvent("Vertical_observer", "Vertical_observer");
			} else if (disconnectReason != null && disconnectReason.equalsIgnoreCase("Peer_Not_Found")) {
				holder.get().updateState(DeviceState.PEAR_NOT_FOUND);
			} else if (disconnectReason != null && disconnectReason.equalsIgnoreCase("DONT_DISTURB")) {
				holder.get().updateState(DeviceState.ON_STATE_DND);
			} else {
				holder.get().updateState(DeviceState.CONNECT_FAILED);
			}
			holder.get().otherObserversLayout.removeAllViews();
		}

		LogWriter.info("MonitorHelper, showDisconnected, setMainCallIndex0");
		// Runs even without a row: the index goes to 0 and connecting is cleared, so
		// disconnectDevice will not drop the same call twice and connectDevice may start again.
		setMainCallIndex(0);
		connecting.set(false);
	}

	public  int getMainCallIndex() {
		return mainCallIndex;
	}

	public void setMainCallIndex(int callIndex) {
		LogWriter.info("MonitorHelper, setMainCallIndex, mainCallIndex"	+ callIndex);
		mainCallIndex = callIndex;
	}
	public synchronized void connectDevice() {
		LogWriter.info("MonitorHelper, connectDevice, deviceUri"+ remoteUri);
		// Returns while an attempt is in progress or before switchDevice has chosen a target.
		if (connecting.get() || remoteUri == null) {
			return;
		}
		connected.set(false);
		try {
			CallSession session = callService.getCurrentSession();
			// An existing session on the service is adopted instead of placing a second call.
			if (session != null) {
				applyOnGoingCallSession(session);
				connecting.set(true);
			}else{
				showLoading();
				MakeCallResult result = callService.makeCall(remoteUri,
						PeerType.PeerType_Peer, CallMode.CallMode_Observer,"");
				LogWriter.info("MonitorHelper, prepareCall, deviceUri:"	+ remoteUri + "result:" + result.toString());
				// On failure connecting stays false, so a later connectDevice can retry.
				if(!result.isSucceed()){
					showConnectFailed();
				}else{
					connecting.set(true);
					LogWriter.info("MonitorHelper, connectDevice, setMainCallIndex" + result.getCallIndex());
					setMainCallIndex(result.getCallIndex());
				}
			}
		} catch (RemoteException e) {
			// A service failure leaves the call index unchanged and allows a retry.
			connecting.set(false);
		}
	}
	
	private void applyOnGoingCallSession(CallSession session){
		LogWriter.info("MonitorHelper, applyOnGoingCallSession, deviceUri"+ remoteUri);
		LogWriter.info("MonitorHelper, connectDevice, setMainCallIndex" + session.getCallIndex());
		setMainCallIndex(session.getCallIndex());
		showConnected();
		// The session's current layout is applied at once, so the video source is set without
		// waiting for a layout message.
		handleLayoutChanged(session.getLayoutInfos());
		try {
			// The observer keeps the microphone muted; a failure to mute is ignored.
			callService.setMicMute(true);
		} catch (RemoteException e) {
		}
	}

	public  synchronized void disconnectDevice() {
		try {
			LogWriter.info("MonitorHelper, disconnectDevice, mainCallIndex"+ getMainCallIndex());
			// Index 0 or less means no call; if dropCall throws, showDisconnected is skipped and
			// the index is kept.
			if (getMainCallIndex() > 0) {
				callService.dropCall(getMainCallIndex(), "");
				showDisconnected("");
			}
		} catch (RemoteException e) {

		}
	}

	public synchronized void handleMessage(Message message) {
		// Each case reads its values from the message bundle under fixed keys: framerate, state,
		// callIndex, reason and layoutInfos.
		switch (message.what) {
		case Msg.Call.CA_VIDEO_STREAM_REQUESTED:
			handleStreamRequested(message.getData());
			break;
		case Msg.Call.CA_CALL_STATE_CHANGED:
			CallState callState = (CallState) message.getData().getSerializable("state");
			handleCallStateChanged(message.getData().getInt("callIndex"), callState, message.getData().getString("reason"));
			break;
		case Msg.Call.CA_LAYOUT_CHANGED:
			handleLayoutChanged(message.getData().getParcelableArrayList("layoutInfos"));
			break;
		case Msg.Push.WS_KICKED_OUT:
			disconnectDevice();
			break;
		// The mic is muted again once audio is ready, as when a session is adopted.
		case Msg.Call.CA_AUDIO_READY:
			try {
				callService.setMicMute(true);
			} catch (RemoteException e) {
			}
			break;
		default:
			break;
		}
	}

	private void handleStreamRequested(Bundle bundle) {
		// Bundle.getFloat yields 0 for a missing key; the value is truncated, so 24.9 gives 24 and
		// 0.5 gives 0, which is rejected and keeps the old rate.
		Float frameRateFloat = bundle.getFloat("framerate");
		if (frameRateFloat.intValue() > 0) {
			frameRate = frameRateFloat.intValue();
		} else {
			LogWriter.warn("handleStreamRequested: invalid frameRate, value is "+ frameRateFloat);
		}
	}

	private void updateSourceId(String sourceId, boolean reqRender) {
		if (hasHolder()) {
			LogWriter.info("MonitorHelper, updateSourceId sid:"+ sourceId + ", reqRender:" + reqRender);
			// The source id is set even when empty; reqRender then starts or cancels the frame
			// loop.
			holder.get().videoView.setSourceID(sourceId);
			scheduleRender(reqRender);
		}
	}
	private void handleCallStateChanged(int callIndex, CallState callState,String reason) {
		LogWriter.info(String.format(Locale.US,"MonitorHelper->handleCallStateChanged, callIndex:%d, callState is: %s", callIndex, String.valueOf(callState)));
		switch (callState) {
		// Connection is only logged here; the row turns connected when a layout with a new source
		// arrives.
		case CALL_STATE_CONNECTED:
			LogWriter.info("MonitorHelper, handleCallStateChanged CALL_STATE_CONNECTED, setMainCallIndex"+ callIndex + ", getMainCallIndex():"	+ getMainCallIndex());
			break;
		case CALL_STATE_DISCONNECTED:
			// Disconnects of calls other than the watched one are ignored.
			if (callIndex == getMainCallIndex()) {
				showDisconnected(reason);
			}
			break;
		default:
			break;
		}
	}

	private void handleLayoutChanged(ArrayList<SDKLayoutInfo> layoutInfo) {
		LogWriter.info("MonitorHelper, handleLayoutChanged layoutInfo:" +layoutInfo);
		// A null or empty list leaves the video and avatars as they are. Entry 0 is the watched
		// device and the rest are other watchers, so three entries give one video update and two
		// avatars.
		if (layoutInfo != null && layoutInfo.size() > 0) {
			updateFromLayoutInfo(layoutInfo.get(0));
			ArrayList<SDKLayoutInfo> otherInfos = new  ArrayList<SDKLayoutInfo>();
			if (layoutInfo.size() > 1) {
				for (int i = 1; i < layoutInfo.size(); i++) {
					otherInfos.add(layoutInfo.get(i));
				}
			}
			loadRemotePictures(otherInfos);
			renderLayoutViews(otherInfos);
		}
	}

	private void loadRemotePictures(ArrayList<SDKLayoutInfo> otherInfos) {
		for (SDKLayoutInfo info : otherInfos) {
			// Hard-type remotes get a fixed icon in renderLayoutViews, so no profile lookup is
			// done for them.
			if (info.getRemoteType() == RenderMode.HARD) {
				continue;
			}
			long val = RemoteUri.getUriValue(info.getRemoteID());
			if(!userPictures.containsKey(val)){
				UserProfile userProfile = null;
				try {
					userProfile = callService.getUserProfile(val);
				} catch (RemoteException e) {
				}
				// A failed lookup caches null, so it is not retried.
				String pictureUri = userProfile != null ? CommonUtils.getImageHttpUri(userProfile.getProfilePicture()) : null;
				userPictures.put(val, pictureUri);
			}
			info.setRemotePicture(userPictures.get(val));
		}
	}
	private void renderLayoutViews(ArrayList<SDKLayoutInfo> otherInfos) {
		if (hasHolder()) {
			LinearLayout otherObserversLayout = holder.get().otherObserversLayout;
			// Avatars are rebuilt from scratch on every layout change.
			otherObserversLayout.removeAllViews();
			Context c = otherObserversLayout.getContext();
			final DisplayMetrics metrics = c.getResources().getDisplayMetrics();
			// Sizes are dp constants scaled by the screen density.
			final int margin = (int) metrics.density * marginDp;
			final int avatarSize = (int) metrics.density * avatarSizeDp;
			final int borderWidth = (int) metrics.density * borderWidthDp;

			// One LayoutParams is shared by all avatars, each with a margin on the left, top and
			// bottom only.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(avatarSize, avatarSize);
			layoutParams.setMargins(margin, margin, 0, margin);

			for (SDKLayoutInfo info : otherInfos) {
				if(info.getRemoteType() == RenderMode.HARD){
					ImageView img = new ImageView(c);
					img.setImageResource(ResourceIds.DrawableIds.ic_nemo_circle_nemo);
					otherObserversLayout.addView(img, layoutParams);
				}else{
					RoundedImageView riv = new RoundedImageView(c);
					riv.setScaleType(ImageView.ScaleType.CENTER_CROP);
					// The layout info is kept as the view's tag.
					riv.setTag(info);
					riv.setBorderColor(android.graphics.Color.WHITE);
					riv.setBorderWidth(borderWidth);
					riv.setOval(true);
					imageLoader.loadImage(info.getRemotePicture(), riv,	ResourceIds.DrawableIds.ic_contact_user_capture_sqlare);
					otherObserversLayout.addView(riv, layoutParams);
				}
			}
		}
	}

	private void updateFromLayoutInfo(SDKLayoutInfo info) {
		// Layouts for any remote other than the current target are ignored.
		if (remoteUri == null || !remoteUri.getUri().equals(info.getRemoteID())) {
			LogWriter.info("MonitorHelper handleLayoutChanged, ignore layout infos. reason: remoteID not match.");
			return;
		}
		// With no source id, no row or no video view, the source is set without rendering, which
		// cancels any pending frame.
		if (TextUtils.isEmpty(info.getDataSourceID()) || !hasHolder() || holder.get().videoView == null) {
			updateSourceId(info.getDataSourceID(), false);
		} else {
			// A changed source id means a new stream, so the row is marked connected before
			// rendering starts.
			if (!info.getDataSourceID().equals(holder.get().videoView.getSourceID())) {
				showConnected();
			} else {
				LogWriter.info("MonitorHelper handleLayoutChanged, lastHolder.get().videoView.getSourceID():"+ holder.get().videoView.getSourceID());
			}
			updateSourceId(info.getDataSourceID(), true);
		}
	}

	void scheduleRender(boolean reqRender) {
		// Removing all callbacks and messages keeps at most one frame request pending; with
		// reqRender false the loop stops.
		handler.removeCallbacksAndMessages(null);
		if (reqRender) {
			// The delay is one frame period in whole milliseconds: 15 fps gives 1000 / 15 = 66 ms.
			handler.postDelayed(renderRunnable, 1000 / frameRate);
		}
	}

	public void stopRendering() {
		if (hasHolder()) {
			// The loop is cancelled only while a row is bound; pauseVideo checks the row again
			// itself.
			scheduleRender(false);
		}
		pauseVideo();
	}
	public void pauseVideo(){
		if (hasHolder()) {
			holder.get().videoView.onPause();
			holder.get().talkBar.resetPosition();
		}
	}
	public void resumeVideo(){
		if (hasHolder()) {
			holder.get().talkBar.resetPosition();
			holder.get().videoView.onResume();
		}
	}
	
	public void setSpeakerMute(boolean mute) {
		try {
			LogWriter.info("MonitorHelper, setSpeakerMute, mute:"+ mute);
			callService.setSpeakerMute(mute);
		} catch (RemoteException e) {
		}
	}

	public void resumeCall() {
		resumeVideo();
		// connecting is cleared so connectDevice reconnects even if an earlier attempt was marked
		// in progress; an existing session is adopted rather than redialed.
		connecting.set(false);
		LogWriter.info("connectDevice from resumeCall");
		connectDevice();
	}
	public boolean isConnecting() {
		return connecting.get();
	}


}
