/*
 * Bridges native call-SDK callbacks to CallSdkObserverWrapImpl. The constructor builds the impl
 * and registers this object as the static JNI listener. Each native message then reaches
 * onJniMessage as a function name plus a JSON string, and reflection picks the public one-String
 * method of the same name. Each handler parses the JSON into a string map, a typed map or one of
 * the inner input classes, converts the named fields and forwards them to the impl; a null parse
 * result is only logged. Any exception from lookup, parsing or the handler is caught in
 * onJniMessage, which then returns null.
 */
package vulture.module.call.sdk.extend;

import android.log.LogWriter;
import android.utils.JsonUtil;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;

import vulture.api.media.LayoutType;
import vulture.api.media.SDKLayoutInfo;
import vulture.api.types.CallInfo;
import vulture.api.types.CallState;
import vulture.api.types.RecordingState;
import vulture.api.types.ReportEvent;
import vulture.module.core.ModuleContainer;
import vulture.module.call.sdk.CallSdkJni;
import vulture.module.call.sdk.CallSdkObserverWrapImpl;

public class CallSdkObserverWrapExtend implements CallSdkJni.JniListener {

    /**
     * Receives every forwarded callback; it is assigned only in the constructor.
     */
    private CallSdkObserverWrapImpl sdk;

    /**
     * Shared Gson type for payloads whose values are all read as strings; handlers needing
     * Integer, Boolean or ReportEvent values build their own TypeToken instead.
     */
    private static final Type STRINGMAP_TYPE = new TypeToken<Map<String, String>>() {
    }.getType();

    public CallSdkObserverWrapExtend(ModuleContainer moduleContainer) {
        this.sdk = new CallSdkObserverWrapImpl(moduleContainer);
        // The impl is assigned before registering, so a callback delivered right after setListener
        // already finds sdk set.
        bindCallSdk();
    }

    // Dispatches the JNI callback to the public method of this class with the same name,
    // passing the JSON input string.
    @Override
    public String onJniMessage(String function, String strInput) {
        LogWriter.info("[DX_LOG] CallSdkObserverWrapExtend-> onJniMessage, function:" + function + " in:" + strInput);
        try {
            // getMethod only finds public methods taking exactly one String, so a new callback
            // must be a public method here with that signature and a name equal to the native
            // function string; an unknown name throws NoSuchMethodException, handled by the catch
            // below.
            Method method = CallSdkObserverWrapExtend.class.getMethod(function, String.class);
            if (method != null) {
                // Every handler here returns void, so invoke yields null and the native side
                // receives null.
                return (String) method.invoke(this, strInput);
            } else {
                LogWriter.error("cannot find method: " + function);
            }
        } catch (Exception e) {
            // Exceptions thrown inside a handler, such as NumberFormatException from a missing
            // number field, arrive wrapped in InvocationTargetException and are logged here
            // instead of reaching native code.
            LogWriter.error("Reflect function:" + function + " failure, exception is:", e);
        }
        return null;
    }

    public void bindCallSdk() {
        CallSdkJni.setListener(this);
    }

    public void onCallMsgSendRequest(String in) {
        Map<String, String> params = JsonUtil.toObject(in, STRINGMAP_TYPE);
        if (params != null) {
            sdk.onCallMsgSendRequest(params.get("message"));
        } else {
            LogWriter.warn("Can NOT call onCallMsgSendRequest, reason: args is null!");
        }
    }

    public void onCallException(String in) {
        Map<String, String> params = JsonUtil.toObject(in, STRINGMAP_TYPE);
        if (params != null) {
            // callIndex arrives as a JSON string, e.g. {"callIndex":"2"} gives 2; a missing key
            // throws NullPointerException before parsing.
            int callIndex = Integer.parseInt(params.get("callIndex").toString());
            String exception = params.get("exception");
            sdk.onCallException(callIndex, exception);
        } else {
            LogWriter.warn("Can NOT call onCallException, reason: args is null!");
        }
    }

    public void onCallStateChanged(String in) {
        // Parsed straight into the inner class so index, state, reason, meeting id and remote URI
        // are forwarded together in one call.
        CallStateChangedInput input = JsonUtil.toObject(in, CallStateChangedInput.class);
        if (input != null) {
            sdk.onCallStateChanged(input.getCallIndex(), input.getState(), input.getReason(),input.getMeetingId(),input.getRemoteURI());
        } else {
            LogWriter.warn("Can NOT call onCallStateChanged, reason: args is null!");
        }
    }

    public void onIncommingCall(String in) {
        IncomingCallInput input = JsonUtil.toObject(in, IncomingCallInput.class);
        if (input != null) {
            sdk.onIncommingCall(input.getCallIndex(), input.getCallInfo());
        } else {
            LogWriter.warn("Can NOT call onIncommingCall, reason: args is null!");
        }
    }

    public void onVideoStreamRequested(String in) {
        Map<String, String> params = JsonUtil.toObject(in, STRINGMAP_TYPE);
        if (params != null) {
            String sourceId = params.get("sourceId");
            // All numbers arrive as strings, e.g. width "1280", height "720", framerate "30"
            // become 1280, 720 and 30.0f; one missing or non-numeric value aborts the whole
            // request, caught in onJniMessage.
            int width = Integer.parseInt(params.get("width"));
            int height = Integer.parseInt(params.get("height"));
            float framerate = Float.parseFloat(params.get("framerate"));
            sdk.onVideoStreamRequested(sourceId, width, height, framerate);
        } else {
            LogWriter.warn("Can NOT call onVideoStreamRequested, reason: args is null!");
        }
    }

    public void onVideoStreamReleased(String in) {
        Map<String, String> params = JsonUtil.toObject(in, STRINGMAP_TYPE);
        if (params != null) {
            String sourceId = params.get("sourceId");
            sdk.onVideoStreamReleased(sourceId);
        } else {
            LogWriter.warn("Can NOT call onVideoStreamReleased, reason: args is null!");
        }
    }

    public void onAudioStreamRequested(String in) {
        Map<String, String> params = JsonUtil.toObject(in, STRINGMAP_TYPE);
        if (params != null) {
            String sourceId = params.get("sourceId");
            sdk.onAudioStreamRequested(sourceId);
        } else {
            LogWriter.warn("Can NOT call onAudioStreamRequested, reason: args is null!");
        }
    }

    public void onAudioStreamReleased(String in) {
        Map<String, String> params = JsonUtil.toObject(in, STRINGMAP_TYPE);
        if (params != null) {
            String sourceId = params.get("sourceId");
            sdk.onAudioStreamReleased(sourceId);
        } else {
            LogWriter.warn("Can NOT call onAudioStreamReleased, reason: args is null!");
        }
    }

    public void onAudioStreamReceived(String in) {
        Map<String, String> params = JsonUtil.toObject(in, STRINGMAP_TYPE);
        if (params != null) {
            String sourceId = params.get("sourceId");
            sdk.onAudioStreamReceived(sourceId);
        } else {
            LogWriter.warn("Can NOT call onAudioStreamReceived, reason: args is null!");
        }
    }

    public void onAudioStreamRemoved(String in) {
        Map<String, String> params = JsonUtil.toObject(in, STRINGMAP_TYPE);
        if (params != null) {
            String sourceId = params.get("sourceId");
            sdk.onAudioStreamRemoved(sourceId);
        } else {
            LogWriter.warn("Can NOT call onAudioStreamRemoved, reason: args is null!");
        }
    }

    public void onRecordingStateChanged(String in) {
        Map<String, String> params = JsonUtil.toObject(in, STRINGMAP_TYPE);
        if (params != null) {
            // valueOf needs the exact RecordingState constant name; a null state throws
            // NullPointerException and an unknown name IllegalArgumentException, both caught by
            // onJniMessage.
            sdk.onRecordingStateChanged(params.get("controlUri"),
                    RecordingState.valueOf(params.get("state")),
                    params.get("reason"));
        } else {
            LogWriter.warn("Can NOT call onRecordingStateChanged, reason: args is null!");
        }
    }

    public void onCDRReport(String in) {
        // Values are deserialized as ReportEvent objects, so the payload must hold the event under
        // the key reportEvent.
        Map<String, ReportEvent> params = JsonUtil.toObject(in, new TypeToken<Map<String, ReportEvent>>() {
        }.getType());
        if (params != null) {
            sdk.onCDRReport(params.get("reportEvent"));
        } else {
            LogWriter.warn("Can NOT call onCDRReport, reason: args is null!");
        }
    }

    public void onEventReport(String in) {
        Map<String, String> params = JsonUtil.toObject(in,STRINGMAP_TYPE);
        if (params != null) {
            sdk.onEventReport(params.get("reportInfo"));
        } else {
            LogWriter.warn("Can NOT call onEventReport, reason: args is null!");
        }
    }

    public void onActiveSpeakerChanged(String in) {
        // Values are read as Integer, so participantId must be a JSON number rather than a string.
        Map<String, Integer> params = JsonUtil.toObject(in, new TypeToken<Map<String, Integer>>() {
        }.getType());
        if (params != null) {
            sdk.onActiveSpeakerChanged(params.get("participantId"));
        } else {
            LogWriter.warn("Can NOT call onActiveSpeakerChanged, reason: args is null!");
        }
    }

    public void onLayoutChanged(String in) {
        LayoutChangedInput input = JsonUtil.toObject(in, LayoutChangedInput.class);
        if (input != null) {
            sdk.onLayoutChanged(input.getType(), input.isLayoutIsLandscape(), input.getLayoutInfos());
        } else {
            LogWriter.warn("Can NOT call onLayoutChanged, reason: input is null!");
        }
    }

    public void onHowlingDetected(String in) {
        // Values are read as Boolean, so howlingDetected must be a JSON true or false.
        Map<String, Boolean> params = JsonUtil.toObject(in, new TypeToken<Map<String, Boolean>>() {
        }.getType());
        if (params != null) {
            sdk.onHowlingDetected(params.get("howlingDetected"));
        } else {
            LogWriter.warn("Can NOT call onHowlingDetected, reason: args is null!");
        }
    }

    public void onVideoStatusChange(String in) {
        // videoStatus is read as an Integer from a numeric JSON value.
        Map<String, Integer> params = JsonUtil.toObject(in, new TypeToken<Map<String, Integer>>() {
        }.getType());
        if (params != null) {
            sdk.onVideoStatusChange(params.get("videoStatus"));
        } else {
            LogWriter.warn("Can NOT call onVideoStatusChange, reason: args is null!");
        }
    }
    public void onUploadFile(String in) {
        Map<String, String> params = JsonUtil.toObject(in,STRINGMAP_TYPE);
        if (params != null) {
            // uploadFileType is sent as a string and converted, e.g. "3" gives 3; the comments
            // string is passed on unchanged.
            int uploadFileType = Integer.parseInt(params.get("uploadFileType"));
            String uploadFileComments = params.get("uploadFileComments");
            sdk.onUploadFile(uploadFileType,uploadFileComments);
        } else {
            LogWriter.warn("Can NOT call onUploadFile, reason: args is null!");
        }
    }

    /**
     * Shape of the onCallStateChanged payload; field names must match the JSON keys.
     */
    class CallStateChangedInput {
        private int callIndex;
        private CallState state;
        private String reason;
        private String meetingId;
        private String remoteURI;

        public String getMeetingId() {
            return meetingId;
        }

        public void setMeetingId(String meetingId) {
            this.meetingId = meetingId;
        }

        public String getReason() {
            return reason;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }

        public String getRemoteURI() {
            return remoteURI;
        }

        public void setRemoteURI(String remoteURI) {
            this.remoteURI = remoteURI;
        }

        public CallState getState() {
            return state;
        }

        /**
         * Unlike the other setters this takes a name and converts it with CallState.valueOf, which
         * throws on an unknown name.
         */
        public void setState(String state) {
            this.state = CallState.valueOf(state);
        }

        public int getCallIndex() {
            return callIndex;
        }

        public void setCallIndex(int callIndex) {
            this.callIndex = callIndex;
        }
    }

    /**
     * Shape of the onIncommingCall payload: a call index plus a nested CallInfo object.
     */
    class IncomingCallInput {
        private int callIndex;
        private CallInfo callInfo;

        public int getCallIndex() {
            return callIndex;
        }

        public void setCallIndex(int callIndex) {
            this.callIndex = callIndex;
        }

        public CallInfo getCallInfo() {
            return callInfo;
        }

        public void setCallInfo(CallInfo callInfo) {
            this.callInfo = callInfo;
        }
    }

    /**
     * Shape of the onLayoutChanged payload: layout type, orientation flag and the list of per-view
     * layout entries forwarded as parsed.
     */
    class LayoutChangedInput {
        private LayoutType type;
        private boolean layoutIsLandscape;
        private ArrayList<SDKLayoutInfo> layoutInfos;

        public LayoutType getType() {
            return type;
        }

        public void setType(LayoutType type) {
            this.type = type;
        }

        public boolean isLayoutIsLandscape() {
            return layoutIsLandscape;
        }

        public void setLayoutIsLandscape(boolean layoutIsLandscape) {
            this.layoutIsLandscape = layoutIsLandscape;
        }

        public ArrayList<SDKLayoutInfo> getLayoutInfos() {
            return layoutInfos;
        }

        public void setLayoutInfos(ArrayList<SDKLayoutInfo> layoutInfos) {
            this.layoutInfos = layoutInfos;
        }
    }
}
