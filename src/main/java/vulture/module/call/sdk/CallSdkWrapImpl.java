/*
 * Sends commands to the native call SDK through one JNI entry point, CallSdkJni.invokeSdk, which
 * takes an SDK function name and a JSON string. Each command method packs its arguments into a
 * HashMap under the key names the SDK expects, serialises the map with JsonUtil, and passes it to
 * the private invokeSdk. invokeSdk logs the request and forwards it; commands without arguments
 * pass null. Only getStatistics and prepareCall parse the string the SDK returns, while
 * takePictureBySourceId uses a separate JNI method that returns raw bytes. Public methods beyond
 * ICallSdkWrap add fields such as isReplace and isLocal, plus content and whiteboard control.
 */
package vulture.module.call.sdk;

import android.log.LogWriter;
import android.utils.JsonUtil;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import vulture.api.media.LayoutMode;
import vulture.api.types.CallMode;
import vulture.api.types.FECCCommand;
import vulture.api.types.MediaType;
import vulture.api.types.NetworkState;
import vulture.api.types.PeerType;
import vulture.api.types.VideoStreamRequest;

public class CallSdkWrapImpl implements ICallSdkWrap {
	
	/**
	 * This cached Type for Map<String, Integer> is used by prepareCall. The anonymous TypeToken
	 * subclass is needed because generic arguments are erased at runtime and can only be recovered
	 * from a subclass's superclass.
	 */
	private final static Type INTEGER_MAP_TYPE = new TypeToken<Map<String, Integer>>() {}.getType();
	
	/**
	 * Because the constructor is protected, instances can only be created from this package or
	 * from subclasses.
	 */
	protected CallSdkWrapImpl(){}

	@Override
	public void notifyCallMsgReceived(String message) {
		// The raw message is wrapped in a one-key JSON object under "message" instead of being
		// passed as the bare string.
		Map<String, String> input = new HashMap<>();
		input.put("message", message);
		invokeSdk("notifyCallMsgReceived", JsonUtil.toJson(input));
	}
	
	@Override
	public void notifyCallMsgSendFailed() {
		invokeSdk("notifyCallMsgSendFailed", null);
	}

	@Override
	public void notifyNetworkChanged(NetworkState networkState) {
		// A null state sends nothing and logs nothing.
		if (networkState == null) {
			return;
		}
		
		Map<String, Object> inMap = new HashMap<>();
		// Null IP and SSID become empty strings, so all three keys are always present. For
		// example, WIFI with an IP and a null SSID sends address=IP, networkType=1, networkKey="".
		if (networkState.getIpAddr() == null) {
			inMap.put("address", "");
		} else {
			inMap.put("address", networkState.getIpAddr());
		}
		NetworkState.NetworkType networkType = networkState.getType();
		if (networkType == NetworkState.NetworkType.WIFI) {
			inMap.put("networkType", 1);
		} else if (networkType == NetworkState.NetworkType.MOBILE) {
			inMap.put("networkType", 2);
		} else {
			// Any type other than WIFI or MOBILE, including null, maps to 0, since the ==
			// comparisons do not dereference it.
			inMap.put("networkType", 0);
		}
		if (networkState.getSSID() == null) {
			inMap.put("networkKey", "");
		} else {
			inMap.put("networkKey", networkState.getSSID());
		}
		
		invokeSdk("notifyNetworkChanged", JsonUtil.toJson(inMap));
	}

	@Override
	public void setConfig(String config) {
		Map<String, String> input = new HashMap<>();
		input.put("config", config);
		invokeSdk("setConfig", JsonUtil.toJson(input));
	}

	@Override
	public void makeCall(int callIndex, String uri,
			PeerType pType, Boolean notCallFlag, CallMode callMode, String tel) {
		Map<String, Object> m = new HashMap<>();
		m.put("uri", uri);
		m.put("callIndex", callIndex);
		// pType must be non-null, because name() throws before anything is sent. peertype goes as
		// a name string, but callmode goes in as the enum object, so its JSON form depends on how
		// JsonUtil writes enums.
		m.put("peertype", pType.name());
		m.put("nocallcontrol", notCallFlag);
		m.put("callmode", callMode);
		m.put("tel", tel);
		invokeSdk("makeCall", JsonUtil.toJson(m));
	}

	@Override
	public void holdCall() {
		invokeSdk("holdCall", null);
	}

	@Override
	public void resumeCall() {
		invokeSdk("resumeCall", null);
	}

	@Override
	public void dropCall(int callIndex, String reason) {
		Map<String, Object> m = new HashMap<>();
		m.put("reason", reason);
		m.put("callIndex", callIndex);
		invokeSdk("dropCall", JsonUtil.toJson(m));
	}

	@Override
	public void upgradeCall(CallMode callMode) {
		Map<String, Object> m = new HashMap<>();
		// Unlike makeCall, this sends callmode as callMode.name(), so a null callMode throws here.
		m.put("callmode", callMode.name());
		invokeSdk("upgradeCall", JsonUtil.toJson(m));
	}
	
	// 请用invokeSdk封装请求，以便记录日志
	private String invokeSdk(String function, String in) {
		// A null payload also skips this log line, so commands without arguments are not logged
		// here. The "crypto" check is a case-sensitive substring match anywhere in the JSON,
		// values included.
		if (in != null && in.indexOf("crypto") < 0) {
			/*含有"crypto"的请求数据不打印*/
			LogWriter.info(String.format("CallSdkWrapImpl->invokeSdk, function:%s, in:%s", function, in));
		}
		// This returns the SDK's raw reply string. Most callers ignore it.
		return CallSdkJni.invokeSdk(function, in);
	}

	@Override
	public void shutdownSdk() {
		invokeSdk("shutdownSdk", null);
	}
	
	@Override
	public void startRecording(int callIndex, String controlUri) {
		Map<String, Object> m = new HashMap<>();
		m.put("callIndex", callIndex);
		// The SDK function name differs from this method's name, and controlUri is sent under the
		// key remoteUri.
		m.put("remoteUri", controlUri);
		invokeSdk("requestStartRecording", JsonUtil.toJson(m));
	}

	@Override
	public void stopRecording(int callIndex, String controlUri) {
		Map<String, Object> m = new HashMap<>();
		m.put("callIndex", callIndex);
		// A null controlUri is sent as the string "-1" instead of null.
		if(controlUri == null){
			m.put("remoteUri", "-1");
		}else{
			m.put("remoteUri",controlUri);
		}
		
		invokeSdk("requestStopRecording", JsonUtil.toJson(m));
	}

	@Override
	public Map<String, Object> getStatistics() {
		String out = invokeSdk("getStatistics", null);
		// A null reply yields a null map, so callers must check for null before reading
		// statistics.
		if (out != null) {
			return JsonUtil.toObject(out, new TypeToken<Map<String, Object>>() {}.getType());
		}
		return null;
	}

	@Override
	public void enableLipSync(boolean enabled) {
		Map<String, Object> m = new HashMap<>();
		m.put("enabled", enabled);
		invokeSdk("enableLipSync", JsonUtil.toJson(m));
	}

	@Override
	public void setAudioConfig(String key, int value) {
		Map<String, Object> m = new HashMap<>();
		m.put("name", key);
		m.put("value", value);
		invokeSdk("setAudioConfig", JsonUtil.toJson(m));
	}

	@Override
	public void enableMpDump(boolean enabled) {
		Map<String, Object> m = new HashMap<>();
		m.put("enabled", enabled);
		invokeSdk("enableMpDump", JsonUtil.toJson(m));
	}

	@Override
	public void enableDBA(boolean enabled) {
		Map<String, Object> m = new HashMap<>();
		m.put("enabled", enabled);
		invokeSdk("enableDBA", JsonUtil.toJson(m));
	}

	@Override
	public int prepareCall() {
		String result = invokeSdk("prepareCall", null);
		// The reply must be JSON holding an integer callIndex. If that key is absent, get returns
		// null and unboxing it to int throws NullPointerException.
		Map<String,Integer> map = JsonUtil.toObject(result, INTEGER_MAP_TYPE);
		return map.get("callIndex");
	}

	@Override
	public void answerCall(int callIndex, String uri, PeerType pType,
			Boolean notCallFlag, CallMode callMode) {
		Map<String, Object> m = new HashMap<>();
		m.put("callIndex", callIndex);
		m.put("uri", uri);
		m.put("peertype", pType.name());
		m.put("nocallcontrol", notCallFlag);
		m.put("callmode", callMode);
		invokeSdk("answerCall", JsonUtil.toJson(m));
	}
	
	@Override
	public void requestVideoStreams(ArrayList<VideoStreamRequest> videoStreamRequests){
		Map<String, Object> m = new HashMap<>();
		m.put("videoStreamRequests", videoStreamRequests);
		invokeSdk("requestVideoStreams", JsonUtil.toJson(m));
	}
	
	@Override
	public byte[] takePictureBySourceId(String sourceId){
		// This bypasses invokeSdk, so the call is not logged, and it returns the JNI byte array
		// unchanged.
		return CallSdkJni.takePictureBySourceId(sourceId);
	}

	@Override
	public void mute(int callIndex, MediaType mediaType, boolean isMute) {
		Map<String, Object> m = new HashMap<>();
		m.put("callIndex", callIndex);
		m.put("mediaType", mediaType);
		m.put("isMute", isMute);
		invokeSdk("mute", JsonUtil.toJson(m));
	}

	@Override
	public void Buzzer(int callIndex, boolean isPlay, String path) {
		Map<String, Object> m = new HashMap<>();
		m.put("filePath", path);
		// isPlay only selects startPlaySound or stopPlaySound. Both send just filePath.
		if(isPlay){
			invokeSdk("startPlaySound", JsonUtil.toJson(m));
		}else{
			invokeSdk("stopPlaySound", JsonUtil.toJson(m));
		}
	}

	@Override
	public void notifyCallEvent(int callIndex, boolean isPlay, String path, String remoteUri, String type, String content) {
		Map<String, Object> m = new HashMap<>();
		m.put("callIndex", callIndex); 
		m.put("remoteUri", remoteUri);
		m.put("callEventType", type);
		m.put("content", content);
		// The SDK function is named callEventNotify, and type is sent under callEventType. Only
		// callIndex, remoteUri, type and content go into the payload.
		invokeSdk("callEventNotify",JsonUtil.toJson(m));
	}

	@Override
	public void changeCallMode(int callIndex, CallMode callMode) {
		Map<String, Object> m = new HashMap<>();
		m.put("callIndex", callIndex);
		m.put("callmode", callMode);
		invokeSdk("changeCallMode", JsonUtil.toJson(m));
	}

	@Override
	public void enableAEC(boolean enabled) {
		Map<String, Object> m = new HashMap<>();
		m.put("enabled", enabled);
		// The SDK function name is enableAudioAEC, not enableAEC.
		invokeSdk("enableAudioAEC", JsonUtil.toJson(m));
	}

	@Override
	public void setAudioEvent(String audioEvent) {
		Map<String, Object> map = new HashMap<>();
		map.put("audioEvent", audioEvent);
		invokeSdk("setAudioEvent", JsonUtil.toJson(map));
	}
	
	@Override
	public void setAudioFeature(int feature) {
		Map<String, Object> map = new HashMap<>();
		map.put("audioFeature", feature);
		invokeSdk("setAudioFeature", JsonUtil.toJson(map));
	}
	
	@Override
    public void setLayoutConfig(LayoutMode layoutMode) {
		Map<String, Object> map = new HashMap<>();
		map.put("layoutMode", layoutMode);
		invokeSdk("setLayoutConfig", JsonUtil.toJson(map));
	}
	
	@Override
    public void setLayoutForceTarget(int participantId) {
		Map<String, Object> map = new HashMap<>();
		map.put("participantId", participantId);
		invokeSdk("setLayoutForceTarget", JsonUtil.toJson(map));
	}
	
	@Override
    public void setLayoutOffset(int offset) {
		Map<String, Object> map = new HashMap<>();
		map.put("layoutOffset", offset);
		invokeSdk("setLayoutOffset", JsonUtil.toJson(map));
	}
	
	@Override
    public void requestLayoutInfo() {
		invokeSdk("requestLayoutInfo", null);
	}

	@Override
	public void enableHowlingDetect(boolean enabled) {
		Map<String, Object> map = new HashMap<>();
		map.put("enabled", enabled);
		invokeSdk("enableHowlingDetect", JsonUtil.toJson(map));
		
	}

	@Override
	public void farEndHardwareControl(int participantId, FECCCommand farEndCameraCommand, int angle) {
		Map<String, Object> map = new HashMap<>();
		map.put("participantId", participantId);
		map.put("command", farEndCameraCommand);
		map.put("angle", angle);
		invokeSdk("farEndHardwareControl", JsonUtil.toJson(map));
		
	}

	/**
	 * This overload is not in ICallSdkWrap, so callers need a CallSdkWrapImpl reference. It sends
	 * the same keys as the six-argument makeCall plus callerNumber, localType and liveId, to the
	 * same SDK function.
	 */
	public void makeCall(int callIndex, String uri, PeerType pType, Boolean notCallFlag, CallMode callMode,
			String tel, String callerNumber, String localType, String liveId) {
		Map<String, Object> m = new HashMap<>();
		m.put("uri", uri);
		m.put("callIndex", callIndex);
		m.put("peertype", pType.name());
		m.put("nocallcontrol", notCallFlag);
		m.put("callmode", callMode);
		m.put("tel", tel);
		m.put("callerNumber", callerNumber);
		m.put("localType", localType);
		m.put("liveId", liveId);
		invokeSdk("makeCall", JsonUtil.toJson(m));
	}

	/**
	 * This adds isReplace to the standard answerCall payload and targets the same SDK function.
	 */
	public void answerCall(int callIndex, String uri, PeerType pType, Boolean notCallFlag, CallMode callMode,
			Boolean isReplace) {
		Map<String, Object> m = new HashMap<>();
		m.put("callIndex", callIndex);
		m.put("uri", uri);
		m.put("peertype", pType.name());
		m.put("nocallcontrol", notCallFlag);
		m.put("callmode", callMode);
		m.put("isReplace", isReplace);
		invokeSdk("answerCall", JsonUtil.toJson(m));
	}

	/**
	 * This adds isLocal to the startRecording payload. Here, unlike stopRecording, a null
	 * controlUri is passed as is.
	 */
	public void startRecording(int callIndex, String controlUri, boolean isLocal) {
		Map<String, Object> m = new HashMap<>();
		m.put("callIndex", callIndex);
		m.put("remoteUri", controlUri);
		m.put("isLocal", isLocal);
		invokeSdk("requestStartRecording", JsonUtil.toJson(m));
	}

	public void saveDump() {
		invokeSdk("saveDump", null);
	}

	public void addOtherCallee(int callIndex, String phone, ArrayList<String> callees) {
		Map<String, Object> m = new HashMap<>();
		m.put("callIndex", callIndex);
		m.put("phone", phone);
		// The callees list is serialised by JsonUtil as a JSON array.
		m.put("callees", callees);
		invokeSdk("addOtherCallee", JsonUtil.toJson(m));
	}

	public void cancelAddCallee(int callIndex, ArrayList<String> callees) {
		Map<String, Object> m = new HashMap<>();
		m.put("callIndex", callIndex);
		m.put("callees", callees);
		invokeSdk("cancelAddCallee", JsonUtil.toJson(m));
	}

	public void setContentMode(boolean thumbNail) {
		Map<String, Object> m = new HashMap<>();
		m.put("contentThumbNail", thumbNail);
		invokeSdk("setContentMode", JsonUtil.toJson(m));
	}

	public void contentStart(int callIndex) {
		Map<String, Object> m = new HashMap<>();
		m.put("callIndex", callIndex);
		invokeSdk("contentStart", JsonUtil.toJson(m));
	}

	public void contentStop(int callIndex) {
		Map<String, Object> m = new HashMap<>();
		m.put("callIndex", callIndex);
		invokeSdk("contentStop", JsonUtil.toJson(m));
	}

	public void setContentSupport(boolean enabled) {
		Map<String, Object> m = new HashMap<>();
		m.put("enabled", enabled);
		invokeSdk("setContentSupport", JsonUtil.toJson(m));
	}

	public void whiteboardStart(int callIndex) {
		Map<String, Object> m = new HashMap<>();
		m.put("callIndex", callIndex);
		invokeSdk("whiteboardStart", JsonUtil.toJson(m));
	}

	public void whiteboardStop(int callIndex) {
		Map<String, Object> m = new HashMap<>();
		m.put("callIndex", callIndex);
		invokeSdk("whiteboardStop", JsonUtil.toJson(m));
	}

	/**
	 * All four audio device parameters are passed as plain ints under their own keys, with no
	 * range checks here.
	 */
	public void setAudioDeviceParam(int deviceType, int sampleRate, int numChannels, int bitsPerSample) {
		Map<String, Object> m = new HashMap<>();
		m.put("deviceType", deviceType);
		m.put("sampleRate", sampleRate);
		m.put("numChannels", numChannels);
		m.put("bitsPerSample", bitsPerSample);
		invokeSdk("setAudioDeviceParam", JsonUtil.toJson(m));
	}

	public void setAudioOutDRCParam(float outDRCGain) {
		Map<String, Object> m = new HashMap<>();
		m.put("outDRCGain", outDRCGain);
		invokeSdk("setAudioOutDRCParam", JsonUtil.toJson(m));
	}

	public void notifyCDRResult(boolean isSuccess, int reason) {
		Map<String, Object> m = new HashMap<>();
		m.put("isSuccess", isSuccess);
		m.put("reason", reason);
		invokeSdk("notifyCDRResult", JsonUtil.toJson(m));
	}
}
