/*
 * Holds per-user and per-device settings in one private preferences file named from the app
 * package. init creates one process-wide instance and getInstance returns it. Call setUserId
 * before any per-user read or write, because most keys start with the current userId, which is 0
 * until it is set. Device-scoped values add a nemoId through buildKey, giving keys shaped like
 * userId_nemoId_key. Three methods write them: saveShoppingConfigJson from a JSON object,
 * saveShoppingNotifyConfig from a name/value list, and saveConfigJson from a generic config
 * message. getBooleanFlag reads any of these values back.
 */
package com.valvirex.android.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.valvirex.util.JsonUtil;
import com.valvirex.vulture.rest.model.req.ShoppingConfigReq;
import com.valvirex.vulture.rest.model.req.ShoppingNotifyConfigReq;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;
import java.util.logging.Logger;

public class LocalConfigPreferences {

    private SharedPreferences prefs;

    private final String netModeSuffix = "_save_net_mode";

    private final String netModeNotifySuffix = "_save_net_mode_notify";

    private final String observerModeSuffix = "_save_observer_mode";

    private final String recordingModeSuffix = "_save_recording_mode";

    private final String familyGuideCounterSuffix = "_add_family_guide_counter";

    private final String protectedChildrenSuffix = "_protected_children";

    private final String protectedShoppingSuffix = "_protected_shopping";

    private final String liveRedtipSuffix = "_xiaoyu_live_redtip_visibility";

    private final static String prefsSuffix = "_local_config_prefrences";

    private static LocalConfigPreferences instance;

    private static final Logger LOG = Logger
            .getLogger("LocalConfigPreference");

    /**
     * Returns null until init has run.
     */
    public static LocalConfigPreferences getInstance() {
        return instance;
    }

    /**
     * Only the first call creates the instance; later calls keep it, even when they pass another
     * Context. The second null check inside the lock stops two racing first calls from both
     * building one.
     */
    public static void init(Context context) {
        if (instance == null) {
            synchronized (LocalConfigPreferences.class) {
                if (instance == null) {
                    instance = new LocalConfigPreferences(context);
                }
            }
        }
    }

    /**
     * This is the prefix of most keys. It stays 0 until setUserId is called, so values read or
     * written before that go under keys such as "0_save_net_mode".
     */
    private long userId;

    public LocalConfigPreferences(Context context) {
        this.prefs = context.getSharedPreferences(context.getPackageName().concat(prefsSuffix),
                Context.MODE_PRIVATE);
    }

    public boolean isNetModeEnabled() {
        // The key is the userId followed directly by the suffix, so userId 7 gives
        // "7_save_net_mode". A key that was never written reads as enabled.
        boolean isEnabled =  prefs.getBoolean(userId + netModeSuffix, true);
        LOG.info("=userId==is==>" + userId + netModeSuffix + isEnabled);
        return isEnabled;
    }

    public void setNetModeEnabled(boolean enabled) {
        LOG.info("=userId==get==>" + userId + netModeSuffix + enabled);
        prefs.edit().putBoolean(userId + netModeSuffix, enabled).apply();
    }

    public boolean isNetModeNotifyEnabled() {
        return prefs.getBoolean(userId + netModeNotifySuffix, true);
    }
    
    public void setNetModeNotifyEnabled(boolean enabled) {
        prefs.edit().putBoolean(userId + netModeNotifySuffix, enabled).apply();
    }
    
    public int getObserverMode(){
        // A mode that was never stored reads as 2, and getRecordingMode uses the same default.
        return prefs.getInt(userId + observerModeSuffix, 2);
    }
    
    public void setObserverMode(int mode){
        prefs.edit().putInt(userId + observerModeSuffix, mode).apply();
    }
    
    
    public int getRecordingMode(){
        return prefs.getInt(userId + recordingModeSuffix, 2);
    }
    
    public void setRecordingMode(int mode){
        prefs.edit().putInt(userId + recordingModeSuffix, mode).apply();
    }

    public long getUserId() {
        return userId;
    }

    /**
     * Only the in-memory prefix changes and stored values are left alone; later getters look under
     * the new user's keys.
     */
    public void setUserId(long userId) {
        this.userId = userId;
    }

    public int getFamilyGuideCounter() {
        return prefs.getInt(userId + familyGuideCounterSuffix, 0);
    }

    public void setFamilyGuideCounter(int counterNum) {
        prefs.edit().putInt(userId + familyGuideCounterSuffix, counterNum).apply();
    }

    public boolean isLiveRedtipVisible(long nemoId) {
        // This key uses the nemoId alone, with no userId, so every user shares the flag. It reads
        // as hidden until set.
        return prefs.getBoolean(nemoId + liveRedtipSuffix, false);
    }

    public void setLiveRedtipVisible(long nemoId, boolean visible) {
        prefs.edit().putBoolean(nemoId + liveRedtipSuffix, visible).apply();
    }

    public final static TypeToken<Map<String, Object>> MAP_TYPE_TOKEN = new TypeToken<Map<String, Object>>() {
    };
    public static final String KEY_EP_ID = "ep_id";
    public static final String KEY_EP_TYPE = "ep_type";
    public static final String KEY_CONFIG_TAG = "config_tag";
    public static final String KEY_CONFIG_BODY = "config_body";
    
    public static final String KEY_VOICE_SHOPPING_ENABLE = "voiceShoppingEnable";
    
    public static final String KEY_VOICE_SHOPPING_ON = "voiceShoppingOn";

    public static final String KEY_VOICE_SHOPPING_VERI_ON = "voiceShoppingVeriOn";

    public boolean getBooleanFlag(long nemoId, String flagName) {
        // Reads the key built by buildKey, so it sees booleans written by any of the three save
        // methods for the same userId and nemoId. A key that was never written reads false.
        Boolean flag = prefs.getBoolean(buildKey(nemoId, flagName), false);
        return flag != null && flag;
    }
    
    public void saveShoppingConfigJson(String configJson,long nemoId){
        LOG.info("Json content +" + configJson);
        // The JSON is parsed into ShoppingConfigReq, and its three boolean fields are written
        // under per-device keys in a single apply().
        ShoppingConfigReq cfg = new Gson().fromJson(configJson, ShoppingConfigReq.class);
        prefs.edit().putBoolean(buildKey(nemoId, KEY_VOICE_SHOPPING_ENABLE), cfg.voiceShoppingEnable).putBoolean(buildKey(nemoId, KEY_VOICE_SHOPPING_ON), cfg.voiceShoppingOn).putBoolean(buildKey(nemoId, KEY_VOICE_SHOPPING_VERI_ON), cfg.voiceShoppingVeriOn).apply();
    }
    
    public void saveShoppingNotifyConfig(ShoppingNotifyConfigReq shoppingConfigReq){
        SharedPreferences.Editor edit = prefs.edit();
        // Entries are matched by name against the three shopping keys, and other names are
        // ignored. Boolean.valueOf(String) gives true only for "true" in any letter case, so "1"
        // or "yes" store false. All matches share one editor and one apply(), and when a name
        // repeats the later entry wins.
        for(int i=0; i<shoppingConfigReq.config.size(); i++){
            if (KEY_VOICE_SHOPPING_ENABLE.equals(shoppingConfigReq.config.get(i).name)) {
                edit.putBoolean(buildKey(shoppingConfigReq.nemoId, KEY_VOICE_SHOPPING_ENABLE), Boolean.valueOf(shoppingConfigReq.config.get(i).value));
            }else if (KEY_VOICE_SHOPPING_ON.equals(shoppingConfigReq.config.get(i).name)) {
                edit.putBoolean(buildKey(shoppingConfigReq.nemoId, KEY_VOICE_SHOPPING_ON), Boolean.valueOf(shoppingConfigReq.config.get(i).value));
            }else if (KEY_VOICE_SHOPPING_VERI_ON.equals(shoppingConfigReq.config.get(i).name)) {
                edit.putBoolean(buildKey(shoppingConfigReq.nemoId, KEY_VOICE_SHOPPING_VERI_ON), Boolean.valueOf(shoppingConfigReq.config.get(i).value));
            }
        }
        edit.apply();
    }
    /**
     * Returns true only when at least one body value was queued for storage. It returns false for
     * null or empty input, a missing or empty config_tag, a missing config_body or ep_id, or a
     * body with no value of a handled type.
     */
    public boolean saveConfigJson(String json) {
        boolean saved = false;

        if (json != null && json.length() > 0) {
            Map<String, Object> map = (Map<String, Object>) JsonUtil.fromJson(json, MAP_TYPE_TOKEN.getType());
            if (map != null) {
                String config_tag = (String) map.get(KEY_CONFIG_TAG);
                if (config_tag != null && config_tag.length() > 0) {
                    Map<String, Object> body = (Map<String, Object>) map.get(KEY_CONFIG_BODY);
                    if (body != null) {
                        // ep_id is cast to Double and cut to a long, so 12345.0 becomes device id
                        // 12345. Any value that is not a Double makes the cast throw
                        // ClassCastException.
                        Double epId = (Double) body.get(KEY_EP_ID);
                        if (epId != null) {
                            //本地不保留这两个字段
                            body.remove(KEY_EP_ID);
                            body.remove(KEY_EP_TYPE);

                            long nemoId = epId.longValue();
                            SharedPreferences.Editor edit = prefs.edit();
                            // Each remaining entry is stored by its runtime type under
                            // userId_nemoId_key. A Double is narrowed to a float; Boolean, String,
                            // Float, Integer and Long keep their kinds; other values, such as
                            // nested maps or lists, are skipped. For example, userId 7 with body
                            // {ep_id:12345.0, mute:true} stores boolean true under "7_12345_mute"
                            // and returns true.
                            for (Map.Entry<String, Object> entry : body.entrySet()) {
                                Object value = entry.getValue();
                                if (value instanceof Boolean) {
                                    edit.putBoolean(buildKey(nemoId, entry.getKey()), (Boolean) entry.getValue());
                                    saved = true;
                                } else if (value instanceof String) {
                                    edit.putString(buildKey(nemoId, entry.getKey()), (String) entry.getValue());
                                    saved = true;
                                } else if (value instanceof Double) {
                                    edit.putFloat(buildKey(nemoId, entry.getKey()), ((Double) entry.getValue()).floatValue());
                                    saved = true;
                                } else if (value instanceof Float) {
                                    edit.putFloat(buildKey(nemoId, entry.getKey()), ((Float) entry.getValue()).floatValue());
                                    saved = true;
                                } else if (value instanceof Integer) {
                                    edit.putInt(buildKey(nemoId, entry.getKey()), (Integer) entry.getValue());
                                    saved = true;
                                } else if (value instanceof Long) {
                                    edit.putLong(buildKey(nemoId, entry.getKey()), (Long) entry.getValue());
                                    saved = true;
                                }
                            }
                            // Nothing is applied when no entry had a handled type.
                            if (saved) {
                                edit.apply();
                            }
                        }
                    }
                }
            }
        }
        return saved;
    }

    private String buildKey(long nemoId, String key) {
        // For example, userId 7, nemoId 12345 and key "voiceShoppingOn" give
        // "7_12345_voiceShoppingOn".
        return userId + "_" + nemoId + "_" + key;
    }

    public String getProtectedChildren(long nemoId) {
        // This key equals buildKey(nemoId, "protected_children"), so a string sent under that name
        // through saveConfigJson writes the same entry. A pattern that was never stored reads as
        // null.
        return prefs.getString(userId + "_" + nemoId + protectedChildrenSuffix, null);
    }

    public void setProtectedChildren(long nemoId, String pattern) {
        prefs.edit().putString(userId + "_" + nemoId + protectedChildrenSuffix, pattern).apply();
    }

    public String getProtectedShopping(long nemoId) {
        return prefs.getString(userId + "_" + nemoId + protectedShoppingSuffix, null);
    }

    public void setProtectedShopping(long nemoId, String pattern) {
        prefs.edit().putString(userId + "_" + nemoId + protectedShoppingSuffix, pattern).apply();
    }

    /**
     * Pairs each action with a fixed integer code, 1 for SAVE_ONLY and 2 for SHARE, which getType
     * returns.
     */
    public enum ShareAction {

        SAVE_ONLY(1), SHARE(2);

        private int type;

        ShareAction(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }
}
