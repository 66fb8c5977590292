/*
 * Maps call-failure codes to localized toast messages and shows them through two toast views that
 * are created lazily and then reused: one shows only text, the other shows text with an icon. init
 * must run before any show method, because every show path reads the static contextRef. init also
 * builds the AdminPreferences whose administrator name and phone fill the low-balance messages.
 * showCallError and showAddMoreFailed turn a code into a string or a resource id and pass it to
 * showToast. showToast then resolves the text, sizes the view using the value from setScale, and
 * chooses a short or long Toast length.
 */
package com.valvirex.android.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valvirex.android.prefs.AdminPreferences;
import com.valvirex.android.rest.model.StatIncrease;
import com.valvirex.shared.DeviceType;
import com.valvirex.shared.call.RemoteUri;
import com.valvirex.vulture.R;
import com.valvirex.vulture.utils.TransformationUtils;
import com.hwangjr.rxbus.RxBus;

import java.lang.ref.WeakReference;

/**
 * Static-only helper: all state lives in static fields shared by every caller. The show methods
 * lock on the class, so concurrent callers create at most one TextToast and one IconToast.
 */
public class CallToastHelper {
    /**
     * Passed as a duration in milliseconds. Any duration above the inner classes' 2000 threshold
     * becomes Toast.LENGTH_LONG, so 5000 only matters as being greater than 2000.
     */
    private static final int longDuration = 5000;

    /**
     * Null until the first showToast call with a live Context. After that the same Toast and
     * TextView are reused for every message and keep the Context they were built with.
     */
    private static TextToast textToast;//通用的toast，只显示文字
    /**
     * Built by the first showIconToast call, using that call's iconId. The icon is set only in the
     * IconToast constructor, and later calls reuse this instance.
     */
    private static IconToast iconToast; //带图标的toast

    /**
     * Assigned in init together with contextRef. The low-balance and session-exceed branches read
     * its admin name and phone to fill format arguments.
     */
    private static AdminPreferences balanceInfo; //余额不足等提示中使用的管理员信息

    /**
     * Error codes are compared with equalsIgnoreCase, so "busy" and "BUSY" both match. In each
     * dispatch chain the first matching branch wins.
     */
    private static String noUdpPackage = "NO_UDP_PACKAGE";
    private static String confmgmtKickout = "CONFMGMT_KICKOUT";
    private static String peerNotFound = "PEER_NOT_FOUND";
    private static String dontDisturb = "DONT_DISTURB";
    private static String busy = "BUSY";
    private static String expired = "EXPIRED";
    private static String noUdpPackageAlias = "NO_UDP_PACKAGE";
    private static String userNotAllowed = "USER_NOT_ALLOWED";
    private static String tempUnavailable = "TEMP_UNAVAILABLE";
    private static String timeOut = "TIME_OUT";
    private static String peerNetDisconnect = "PEER_NET_DISCONNECT";
    private static String invalidNemono = "INVALID_NEMONO";
    private static String clientInterError = "CLIENT_INTER_ERROR";
    private static String localNetDisconnect = "LOCAL_NET_DISCONNECT";
    private static String mcuCreateConfFail = "MCU_CREATE_CONF_FAIL";
    private static String mcuAllocateResFail = "MCU_ALLOCATE_RES_FAIL";
    private static String mgwAllocateResFail = "MGW_ALLOCATE_RES_FAIL";
    private static String mgwUnavailable = "MGW_UNAVAILABLE";
    private static String telServerFail = "TEL_SERVER_FAIL";
    private static String meetingNotExist = "MEETING_NOT_EXIST";
    private static String authenticationError = "AUTHENTICATION_ERROR";
    private static String telReachMaxTime = "TEL_REACH_MAXTIME";
    private static String signalTimeout = "SIGNAL_TIMEOUT";
    private static String mediaTimeout = "MEDIA_TIMEOUT";
    private static String versionStaleLocal = "VERSION_STALE_LOCAL";
    private static String versionStaleRemote = "VERSION_STALE_REMOTE";

    private static String unsupportCall = "UNSUPPORT_CALL";
    private static String pstnAppCall = "PSTN_APP_CALL";
    private static String pstnConfCall = "PSTN_CONF_CALL";
    private static String pstnEnConfLowBalance = "PSTN_EN_CONF_LOW_BALANCE";
    private static String pstnHomeNemoLowBalance = "PSTN_HOME_NEMO_LOW_BALANCE";
    private static String pstnHomeNemoUnsupportDistrict = "PSTN_HOME_NEMO_UNSUPPORT_DISTRICT";
    private static String pstnOfficeNemoLowBalance = "PSTN_OFFICE_NEMO_LOW_BALANCE";
    private static String pstnOfficeNemoUnsupportDistrict = "PSTN_OFFICE_NEMO_UNSUPPORT_DISTRICT";
    private static String pstnEnNemoLowBalance = "PSTN_EN_NEMO_LOW_BALANCE";
    private static String appSessionExceed = "APP_SESSION_EXCEED";
    private static String homeNemoSessionExceed = "HOME_NEMO_SESSION_EXCEED";
    private static String officeNemoSessionExceed = "OFFICE_NEMO_SESSION_EXCEED";
    private static String confSessionExceed = "CONF_SESSION_EXCEED";
    private static String enConfSessionExceedLowBalance = "EN_CONF_SESSION_EXCEED_LOW_BALANCE";
    private static String normalConfSessionExceed = "NORMAL_CONF_SESSION_EXCEED";
    private static String largeConfSessionExceed = "LARGE_CONF_SESSION_EXCEED";
    private static String dehengLowBalance = "DEHENG_LOW_BALANCE";
    private static String cancel = "CANCEL";
    private static String confmgmtConfover = "CONFMGMT_CONFOVER";
    private static String serviceExpired = "SERVICE_EXPIRED";
    private static String serviceReachMaxCount = "SERVICE_REACH_MAX_COUNT";
    private static String h323gwNoResource = "H323GW_NO_RESOURCE";
    private static String enNemoSessionExceedLowBalance = "EN_NEMO_SESSION_EXCEED_LOW_BALANCE";
    private static String normalHomeNemoSessionExceed = "NORMAL_HOME_NEMO_SESSION_EXCEED";
    private static String normalOfficeNemoSessionExceed = "NORMAL_OFFICE_NEMO_SESSION_EXCEED";
    private static String sessionExceedLimitTimeOut = "SESSION_EXCEED_LIMIT_TIME_OUT";
    private static String nenNormalConfSessionExceed = "NEN_NORMAL_CONF_SESSION_EXCEED";
    private static String enterprisePstnNotAllowPostpay = "ENTERPRISE_PSTN_NOT_ALLOW_POSTPAY";

    /**
     * Matched with contains rather than equality, because this code arrives with a suffix after a
     * "%" separator.
     */
    private static String inRemoteControlling = "IN_REMOTE_CONTROLLING";

    /**
     * Public so that other code can build or compare these codes. showCallError handles them like
     * the private ones.
     */
    public static String mutedByConfManager="MUTED_BY_CONF_MANAGER";
    public static String unmutedByConfManager="UNMUTED_BY_CONF_MANAGER";
    public static String localRecording="LOCAL_RECORDING";

    /**
     * Exists only so the static methods can construct the non-static inner classes through
     * instance.new TextToast(...) and instance.new IconToast(...).
     */
    private static CallToastHelper instance = new CallToastHelper();

    /**
     * A weak reference, so the helper does not keep the Context alive. Once it is cleared, a toast
     * that has not been created yet can no longer be created, and the show call does nothing.
     */
    private static WeakReference<Context> contextRef = null;

    /**
     * Multiplier that turns the layout constants in the inner classes into pixels. While it stays
     * 1.0, for example 206 is used as 206 px. With 2.0, the text toast's padding becomes 36 and 24
     * px and its maximum width 412 px.
     */
    private static float scale = 1.0f;

    /**
     * Replaces the stored Context only when none is stored or the old one has been collected.
     * Later calls with a different Context are ignored while the first is still alive. balanceInfo
     * is rebuilt only together with contextRef.
     */
    public static void init(Context context) {
        if (contextRef == null || contextRef.get() == null) {
            contextRef = new WeakReference<>(context);
            balanceInfo = new AdminPreferences(context);
        }
    }

    /**
     * Padding and width are recomputed on every string show, so a new scale takes effect on the
     * next message without recreating the toasts.
     */
    public static void setScale(float scale) {
        CallToastHelper.scale = scale;
    }

    /**
     * Convenience wrapper: shows a fixed resource message with the default short duration.
     */
    public static void showNoNetworkToast() {
        showToast(R.string.no_network_toast);
    }

    public static void showPlayVodNetworkToast() {
        showToast(R.string.play_vod_network_toast);
    }

    /**
     * Creates textToast on first use if the Context is still reachable. If the Context is gone and
     * no toast exists yet, the call returns without showing anything. contextRef must already be
     * set by init, otherwise calling get() on the null field throws NullPointerException.
     */
    public static synchronized void showToast(int resId) {
        if (textToast == null) {
            if (contextRef.get() != null) {
                textToast = instance.new TextToast(contextRef.get());
            }
        }
        if (textToast != null) {
            textToast.show(resId);
        }
    }

    /**
     * Same lazy-creation rule as the resource-id overload, but it passes the text straight into
     * the padding and width logic of TextToast.show(String, int).
     */
    public static synchronized void showToast(String text) {
        if (textToast == null) {
            if (contextRef.get() != null) {
                textToast = instance.new TextToast(contextRef.get());
            }
        }
        if (textToast != null) {
            textToast.show(text);
        }
    }

    /**
     * Takes an explicit duration. Values of zero or less show nothing, 1 to 2000 give a short
     * toast, and anything larger gives a long one.
     */
    public static synchronized void showToast(int resId, int duration) {
        if (textToast == null) {
            if (contextRef.get() != null) {
                textToast = instance.new TextToast(contextRef.get());
            }
        }
        if (textToast != null) {
            textToast.show(resId, duration);
        }
    }

    /**
     * String form with an explicit duration. The call-error methods use it with longDuration for
     * messages built from format strings.
     */
    public static synchronized void showToast(String text, int duration) {
        if (textToast == null) {
            if (contextRef.get() != null) {
                textToast = instance.new TextToast(contextRef.get());
            }
        }
        if (textToast != null) {
            textToast.show(text, duration);
        }
    }

    /**
     * Lazily builds iconToast with this iconId if none exists yet, then shows the resource text
     * with the default short duration.
     */
    public static synchronized void showIconToast(int resId, int iconId) {
        if (iconToast == null) {
            if (contextRef.get() != null) {
                iconToast = instance.new IconToast(contextRef.get(), iconId);
            }
        }
        if (iconToast != null) {
            iconToast.show(resId);
        }
    }

    /**
     * String variant of the icon toast. It shares the single iconToast instance, and that
     * instance's icon was fixed when it was built.
     */
    public static synchronized void showIconToast(String text, int iconId) {
        if (iconToast == null) {
            if (contextRef.get() != null) {
                iconToast = instance.new IconToast(contextRef.get(), iconId);
            }
        }
        if (iconToast != null) {
            iconToast.show(text);
        }
    }

    /**
     * Icon toast with an explicit duration, following the same zero-or-less, short and long rule
     * as the text toast.
     */
    public static synchronized void showIconToast(int resId, int iconId, int duration) {
        if (iconToast == null) {
            if (contextRef.get() != null) {
                iconToast = instance.new IconToast(contextRef.get(), iconId);
            }
        }
        if (iconToast != null) {
            iconToast.show(resId, duration);
        }
    }

    /**
     * String and explicit-duration form of the icon toast. It uses the same lazily built instance
     * as the other three icon overloads.
     */
    public static synchronized void showIconToast(String text, int iconId, int duration) {
        if (iconToast == null) {
            if (contextRef.get() != null) {
                iconToast = instance.new IconToast(contextRef.get(), iconId);
            }
        }
        if (iconToast != null) {
            iconToast.show(text, duration);
        }
    }

    /**
     * Turns one call-failure code into one toast. A null code, or a code that matches no branch,
     * shows nothing. Codes up to PSTN_APP_CALL use the short default duration, and most codes from
     * PSTN_CONF_CALL on use longDuration. Several codes share a message: SIGNAL_TIMEOUT and
     * MEDIA_TIMEOUT both show the local-network-disconnect text.
     */
    public static void showCallError(String errMsg) {
        if (errMsg != null) {
            if (errMsg.equalsIgnoreCase(noUdpPackage)) {
                showToast(R.string.no_udp_package);
            } else if (errMsg.equalsIgnoreCase(confmgmtKickout)) {
                showToast(R.string.confmgmt_kickout);
            } else if (errMsg.equalsIgnoreCase(peerNotFound)) {
                //统计对方不在线
                RxBus.get().post(new StatIncrease("other_not_online"));
                // The statistics event is posted on RxBus before the toast call, so it is counted
                // even if no toast can be shown.
                showToast(R.string.peer_not_found);
            } else if (errMsg.equalsIgnoreCase(dontDisturb)) {
                showToast(R.string.dial_error_disturb_nemo_number);
            } else if (errMsg.equalsIgnoreCase(busy)) {
                showToast(R.string.call_busy);
            } else if (errMsg.equalsIgnoreCase(expired)) {
                showToast(R.string.dial_error_no_answer_nemo_number);
            } else if (errMsg.equalsIgnoreCase(noUdpPackageAlias)) {
                showToast(R.string.dial_error_disturb_nemo_number);
            } else if (errMsg.equalsIgnoreCase(userNotAllowed)) {
                showToast(R.string.user_not_allowed);
            } else if (errMsg.equalsIgnoreCase(tempUnavailable)) {
                showToast(R.string.temp_unavailable);
            } else if (errMsg.equalsIgnoreCase(timeOut)) {
                showToast(R.string.call_time_out);
            } else if (errMsg.equalsIgnoreCase(peerNetDisconnect)) {
                showToast(R.string.peer_net_disconnect);
            } else if (errMsg.equalsIgnoreCase(invalidNemono)) {
                showToast(R.string.invalid_nemono);
            } else if (errMsg.equalsIgnoreCase(clientInterError)) {
                showToast(R.string.client_inter_error);
            } else if (errMsg.equalsIgnoreCase(localNetDisconnect)) {
                showToast(R.string.local_net_disconnect);
            } else if (errMsg.equalsIgnoreCase(mcuCreateConfFail)) {
                showToast(R.string.mcu_create_conf_fail);
            } else if (errMsg.equalsIgnoreCase(mcuAllocateResFail)) {
                showToast(R.string.mcu_allocate_res_fail);
            } else if (errMsg.equalsIgnoreCase(mgwAllocateResFail)) {
                showToast(R.string.mgw_allocate_res_fail);
            } else if (errMsg.equalsIgnoreCase(mgwUnavailable)) {
                showToast(R.string.mgw_unailavle);
            } else if (errMsg.equalsIgnoreCase(meetingNotExist)) {
                showToast(R.string.meeting_not_exist);
            } else if (errMsg.equalsIgnoreCase(authenticationError)) {
                showToast(R.string.authentication_error);
            } else if (errMsg.equalsIgnoreCase(mutedByConfManager)) {
                showToast(R.string.muted_by_conf_manager);
            } else if (errMsg.equalsIgnoreCase(unmutedByConfManager)) {
                showToast(R.string.unmuted_by_conf_manager);
            } else if (errMsg.equalsIgnoreCase(localRecording)) {
                showToast(R.string.device_state_local_recording);
            } else if (errMsg.equalsIgnoreCase(telReachMaxTime)) {
                showToast(R.string.tel_reach_maxtime);
            } else if (errMsg.equalsIgnoreCase(signalTimeout) || (errMsg.equalsIgnoreCase(mediaTimeout))) {
                showToast(R.string.local_net_disconnect);
            }  else if (errMsg.equalsIgnoreCase(versionStaleLocal)) {
                showToast(R.string.version_stale_local);
            } else if (errMsg.equalsIgnoreCase(versionStaleRemote)) {
                showToast(R.string.version_stale_remote);
            } else if (errMsg.equalsIgnoreCase(unsupportCall)) {
                showToast(R.string.unsupport_call);
            } else if (errMsg.equalsIgnoreCase(pstnAppCall)) {
                showToast(R.string.pstn_app_call);
            } else if (errMsg.equalsIgnoreCase(pstnConfCall)) {
                // First branch that passes longDuration. Because 5000 is above 2000, the toast is
                // shown with Toast.LENGTH_LONG.
                showToast(R.string.pstn_conf_call, longDuration);
            } else if (errMsg.equalsIgnoreCase(pstnEnConfLowBalance)) {
                // The message is formatted with the administrator name and the administrator phone
                // wrapped by AdminPreferences.wrapInParentheses. It calls
                // contextRef.get().getString directly, so it needs a live Context and an
                // initialized balanceInfo.
                showToast(contextRef.get().getString(R.string.pstn_en_conf_low_balance, balanceInfo.getAdminName(), AdminPreferences.wrapInParentheses(balanceInfo.getAdminPhone())), longDuration);
            } else if (errMsg.equalsIgnoreCase(pstnHomeNemoLowBalance)) {
                showToast(R.string.pstn_home_nemo_low_balance, longDuration);
            } else if (errMsg.equalsIgnoreCase(pstnHomeNemoUnsupportDistrict)) {
                showToast(R.string.pstn_home_nemo_unsupport_district, longDuration);
            } else if (errMsg.equalsIgnoreCase(pstnOfficeNemoLowBalance)) {
                showToast(R.string.pstn_office_nemo_low_balance, longDuration);
            } else if (errMsg.equalsIgnoreCase(pstnOfficeNemoUnsupportDistrict)) {
                showToast(R.string.pstn_office_nemo_unsupport_district, longDuration);
            } else if (errMsg.equalsIgnoreCase(pstnEnNemoLowBalance)) {
                showToast(contextRef.get().getString(R.string.pstn_en_nemo_low_balance, balanceInfo.getAdminName(), AdminPreferences.wrapInParentheses(balanceInfo.getAdminPhone())), longDuration);
            } else if (errMsg.equalsIgnoreCase(appSessionExceed)) {
                showToast(R.string.app_session_exceed, longDuration);
            } else if (errMsg.equalsIgnoreCase(homeNemoSessionExceed)) {
                showToast(R.string.home_nemo_session_exceed, longDuration);
            } else if (errMsg.equalsIgnoreCase(officeNemoSessionExceed)) {
                showToast(R.string.office_nemo_session_exceed, longDuration);
            } else if (errMsg.equalsIgnoreCase(confSessionExceed)) {
                showToast(R.string.conf_session_exceed, longDuration);
            } else if (errMsg.equalsIgnoreCase(enConfSessionExceedLowBalance)) {
                // Another administrator-formatted message: the name and wrapped phone from
                // balanceInfo fill the format arguments, and the result goes through the String
                // overload with longDuration.
                showToast(contextRef.get().getString(R.string.en_conf_session_exceed_low_balance, balanceInfo.getAdminName(), AdminPreferences.wrapInParentheses(balanceInfo.getAdminPhone())), longDuration);
            } else if (errMsg.equalsIgnoreCase(normalConfSessionExceed)) {
                showToast(contextRef.get().getString(R.string.normal_conf_session_exceed, balanceInfo.getAdminName(), AdminPreferences.wrapInParentheses(balanceInfo.getAdminPhone())), longDuration);
            } else if (errMsg.equalsIgnoreCase(largeConfSessionExceed)) {
                showToast(contextRef.get().getString(R.string.large_conf_session_exceed, balanceInfo.getAdminName(), AdminPreferences.wrapInParentheses(balanceInfo.getAdminPhone())), longDuration);
            } else if (errMsg.equalsIgnoreCase(dehengLowBalance)) {
                showToast(R.string.deheng_low_balance, longDuration);
            } else if (errMsg.equalsIgnoreCase(cancel)) {
                showToast(R.string.call_cancel, longDuration);
            } else if (errMsg.equalsIgnoreCase(enNemoSessionExceedLowBalance)) {
                showToast(contextRef.get().getString(R.string.en_nemo_session_exceed_low_balance, balanceInfo.getAdminName(), AdminPreferences.wrapInParentheses(balanceInfo.getAdminPhone())), longDuration);
            } else if (errMsg.equalsIgnoreCase(normalHomeNemoSessionExceed)) {
                showToast(R.string.normal_home_nemo_session_exceed, longDuration);
            } else if (errMsg.equalsIgnoreCase(normalOfficeNemoSessionExceed)) {
                showToast(R.string.normal_office_nemo_session_exceed, longDuration);
            } else if (errMsg.equalsIgnoreCase(sessionExceedLimitTimeOut)) {
                showToast(R.string.session_exceed_limit_time_out, longDuration);
            } else if (errMsg.equalsIgnoreCase(confmgmtConfover)) {
                showToast(R.string.confmgmt_confover, longDuration);
            } else if (errMsg.equalsIgnoreCase(h323gwNoResource)) {
                showToast(R.string.h323gw_no_resource, longDuration);
            } else if (errMsg.equalsIgnoreCase(serviceReachMaxCount)) {
                showToast(R.string.service_reach_max_count, longDuration);
            } else if (errMsg.equalsIgnoreCase(serviceExpired)) {
                showToast(R.string.service_expired, longDuration);
            } else if (errMsg.equalsIgnoreCase(nenNormalConfSessionExceed)) {
                // The same resource as NORMAL_OFFICE_NEMO_SESSION_EXCEED is shown for this code.
                showToast(R.string.normal_office_nemo_session_exceed, longDuration);
            } else if (errMsg.equalsIgnoreCase(enterprisePstnNotAllowPostpay)) {
                showToast(R.string.enterprise_pstn_not_allow_postpay, longDuration);
            } else if (errMsg.contains(inRemoteControlling)) {
                // 错误信息中 "%" 之后是对端的 RemoteUri
                int index = errMsg.indexOf("%") + 1;
                // indexOf returns -1 when there is no "%", so index is 0 and nothing is shown. For
                // "IN_REMOTE_CONTROLLING%abc" the "%" is at 21, index is 22, and the substring is
                // "abc". This check uses case-sensitive contains, unlike every branch above it.
                if (index > 0) {
                    String remoteUri = errMsg.substring(index);
                    RemoteUri uri = new RemoteUri(remoteUri);
                    // Only HARD and SOFT remote types produce a message. Any other type parsed by
                    // RemoteUri shows nothing.
                    if (uri.getRemoteType() == DeviceType.HARD) {
                        showToast(R.string.in_remote_controlling, longDuration);
                    } else if (uri.getRemoteType() == DeviceType.SOFT ) {
                        showToast(R.string.peer_reject_remote_controling, longDuration);
                    } 
                }
            }
        }
    }

    /**
     * Builds an add-participant failure message from the addmore_failed format string, with user
     * as the first argument and the resolved reason text as the second. The code list and its
     * order follow showCallError, and codes that are not listed show nothing. No statistics event
     * is posted here. Each branch resolves strings through contextRef.get(), so a live Context is
     * required.
     */
    public static void showAddMoreFailed(String user, String errMsg) {
        if (errMsg != null) {
            if (errMsg.equalsIgnoreCase(noUdpPackage)) {
                showToast(contextRef.get().getString(R.string.addmore_failed, user, contextRef.get().getString(R.string.no_udp_package)));
            } else if (errMsg.equalsIgnoreCase(confmgmtKickout)) {
                showToast(contextRef.get().getString(R.string.addmore_failed, user, contextRef.get().getString(R.string.confmgmt_kickout)));
            } else if (errMsg.equalsIgnoreCase(peerNotFound)) {
                showToast(contextRef.get().getString(R.string.addmore_failed, user, contextRef.get().getString(R.string.peer_not_found)));
            } else if (errMsg.equalsIgnoreCase(dontDisturb)) {
                showToast(contextRef.get().getString(R.string.addmore_failed, user, contextRef.get().getString(R.string.dial_error_disturb_nemo_number)));
            } else if (errMsg.equalsIgnoreCase(busy)) {
                showToast(contextRef.get().getString(R.string.addmore_failed, user, contextRef.get().getString(R.string.call_busy)));
            } else if (errMsg.equalsIgnoreCase(expired)) {
                showToast(contextRef.get().getString(R.string.addmore_failed, user, contextRef.get().getString(R.string.dial_error_no_answer_nemo_number)));
            } else if (errMsg.equalsIgnoreCase(noUdpPackageAlias)) {
                showToast(contextRef.get().getString(R.string.addmore_failed, user, contextRef.get().getString(R.string.dial_error_disturb_nemo_number)));
            } else if (errMsg.equalsIgnoreCase(userNotAllowed)) {
                showToast(contextRef.get().getString(R.string.addmore_failed, user, contextRef.get().getString(R.string.user_not_allowed)));
            } else if (errMsg.equalsIgnoreCase(tempUnavailable)) {
                showToast(contextRef.get().getString(R.string.addmore_failed, user, contextRef.get().getString(R.string.temp_unavailable)));
            } else if (errMsg.equalsIgnoreCase(timeOut)) {
                showToast(contextRef.get().getString(R.string.addmore_failed, user, contextRef.get().getString(R.string.call_time_out)));
            } else if (errMsg.equalsIgnoreCase(peerNetDisconnect)) {
                showToast(contextRef.get().getString(R.string.addmore_failed, user, contextRef.get().getString(R.string.peer_net_disconnect)));
            } else if (errMsg.equalsIgnoreCase(invalidNemono)) {
                showToast(contextRef.get().getString(R.string.addmore_failed, user, contextRef.get().getString(R.string.invalid_nemono)));
            } else if (errMsg.equalsIgnoreCase(clientInterError)) {
                showToast(contextRef.get().getString(R.string.addmore_failed, user, contextRef.get().getString(R.string.client_inter_error)));
            } else if (errMsg.equalsIgnoreCase(localNetDisconnect)) {
                showToast(contextRef.get().getString(R.string.addmore_failed, user, contextRef.get().getString(R.string.local_net_disconnect)));
            } else if (errMsg.equalsIgnoreCase(mcuCreateConfFail)) {
                showToast(contextRef.get().getString(R.string.addmore_failed, user, contextRef.get().getString(R.string.mcu_create_conf_fail)));
            } else if (errMsg.equalsIgnoreCase(mcuAllocateResFail)) {
                showToast(contextRef.get().getString(R.string.addmore_failed, user, contextRef.get().getString(R.string.mcu_allocate_res_fail)));
            } else if (errMsg.equalsIgnoreCase(mgwAllocateResFail)) {
                showToast(contextRef.get().getString(R.string.addmore_failed, user, contextRef.get().getString(R.string.mgw_allocate_res_fail)));
            } else if (errMsg.equalsIgnoreCase(mgwUnavailable)) {
                showToast(contextRef.get().getString(R.string.addmore_failed, user, contextRef.get().getString(R.string.mgw_unailavle)));
            } else if (errMsg.equalsIgnoreCase(meetingNotExist)) {
                showToast(contextRef.get().getString(R.string.addmore_failed, user, contextRef.get().getString(R.string.meeting_not_exist)));
            } else if (errMsg.equalsIgnoreCase(authenticationError)) {
                showToast(contextRef.get().getString(R.string.addmore_failed, user, contextRef.get().getString(R.string.authentication_error)));
            } else if (errMsg.equalsIgnoreCase(mutedByConfManager)) {
                showToast(contextRef.get().getString(R.string.addmore_failed, user, contextRef.get().getString(R.string.muted_by_conf_manager)));
            } else if (errMsg.equalsIgnoreCase(unmutedByConfManager)) {
                showToast(contextRef.get().getString(R.string.addmore_failed, user, contextRef.get().getString(R.string.unmuted_by_conf_manager)));
            } else if (errMsg.equalsIgnoreCase(telReachMaxTime)) {
                showToast(contextRef.get().getString(R.string.addmore_failed, user, contextRef.get().getString(R.string.tel_reach_maxtime)));
            } else if (errMsg.equalsIgnoreCase(signalTimeout) || (errMsg.equalsIgnoreCase(mediaTimeout))) {
                showToast(contextRef.get().getString(R.string.addmore_failed, user, contextRef.get().getString(R.string.local_net_disconnect)));
            } else if (errMsg.equalsIgnoreCase(versionStaleLocal)) {
                showToast(contextRef.get().getString(R.string.addmore_failed, user, contextRef.get().getString(R.string.version_stale_local)));
            } else if (errMsg.equalsIgnoreCase(versionStaleRemote)) {
                showToast(contextRef.get().getString(R.string.addmore_failed, user, contextRef.get().getString(R.string.version_stale_remote)));
            } else if (errMsg.equalsIgnoreCase(unsupportCall)) {
                showToast(contextRef.get().getString(R.string.addmore_failed, user, contextRef.get().getString(R.string.unsupport_call)));
            } else if (errMsg.equalsIgnoreCase(pstnAppCall)) {
                showToast(contextRef.get().getString(R.string.addmore_failed, user, contextRef.get().getString(R.string.pstn_app_call)));
            } else if (errMsg.equalsIgnoreCase(pstnConfCall)) {
                // From this branch on, most messages are shown with longDuration, which gives
                // Toast.LENGTH_LONG.
                showToast(contextRef.get().getString(R.string.addmore_failed, user, contextRef.get().getString(R.string.pstn_conf_call)), longDuration);
            } else if (errMsg.equalsIgnoreCase(pstnEnConfLowBalance)) {
                // Two formatting levels: the inner string takes the admin name and wrapped phone,
                // and the result becomes the reason argument of addmore_failed.
                showToast(contextRef.get().getString(R.string.addmore_failed, user, contextRef.get().getString(R.string.pstn_en_conf_low_balance, balanceInfo.getAdminName(), AdminPreferences.wrapInParentheses(balanceInfo.getAdminPhone()))), longDuration);
            } else if (errMsg.equalsIgnoreCase(pstnHomeNemoLowBalance)) {
                showToast(contextRef.get().getString(R.string.addmore_failed, user, contextRef.get().getString(R.string.pstn_home_nemo_low_balance)), longDuration);
            } else if (errMsg.equalsIgnoreCase(pstnHomeNemoUnsupportDistrict)) {
                showToast(contextRef.get().getString(R.string.addmore_failed, user, contextRef.get().getString(R.string.pstn_home_nemo_unsupport_district)), longDuration);
            } else if (errMsg.equalsIgnoreCase(pstnOfficeNemoLowBalance)) {
                showToast(contextRef.get().getString(R.string.addmore_failed, user, contextRef.get().getString(R.string.pstn_office_nemo_low_balance)), longDuration);
            } else if (errMsg.equalsIgnoreCase(pstnOfficeNemoUnsupportDistrict)) {
                showToast(contextRef.get().getString(R.string.addmore_failed, user, contextRef.get().getString(R.string.pstn_office_nemo_unsupport_district)), longDuration);
            } else if (errMsg.equalsIgnoreCase(pstnEnNemoLowBalance)) {
                showToast(contextRef.get().getString(R.string.addmore_failed, user, contextRef.get().getString(R.string.pstn_en_nemo_low_balance,
                        balanceInfo.getAdminName(), AdminPreferences.wrapInParentheses(balanceInfo.getAdminPhone()))), longDuration);
            } else if (errMsg.equalsIgnoreCase(appSessionExceed)) {
                showToast(contextRef.get().getString(R.string.addmore_failed, user, contextRef.get().getString(R.string.app_session_exceed)), longDuration);
            } else if (errMsg.equalsIgnoreCase(homeNemoSessionExceed)) {
                showToast(contextRef.get().getString(R.string.addmore_failed, user, contextRef.get().getString(R.string.home_nemo_session_exceed)), longDuration);
            } else if (errMsg.equalsIgnoreCase(officeNemoSessionExceed)) {
                showToast(contextRef.get().getString(R.string.addmore_failed, user, contextRef.get().getString(R.string.office_nemo_session_exceed)), longDuration);
            } else if (errMsg.equalsIgnoreCase(confSessionExceed)) {
                showToast(contextRef.get().getString(R.string.addmore_failed, user, contextRef.get().getString(R.string.conf_session_exceed)), longDuration);
            } else if (errMsg.equalsIgnoreCase(enConfSessionExceedLowBalance)) {
                showToast(contextRef.get().getString(R.string.addmore_failed, user, contextRef.get().getString(R.string.en_conf_session_exceed_low_balance,
                        balanceInfo.getAdminName(), AdminPreferences.wrapInParentheses(balanceInfo.getAdminPhone()))), longDuration);
            } else if (errMsg.equalsIgnoreCase(normalConfSessionExceed)) {
                showToast(contextRef.get().getString(R.string.addmore_failed, user, contextRef.get().getString(R.string.normal_conf_session_exceed,
                        balanceInfo.getAdminName(), AdminPreferences.wrapInParentheses(balanceInfo.getAdminPhone()))), longDuration);
            } else if (errMsg.equalsIgnoreCase(largeConfSessionExceed)) {
                showToast(contextRef.get().getString(R.string.addmore_failed, user, contextRef.get().getString(R.string.large_conf_session_exceed,
                        balanceInfo.getAdminName(), AdminPreferences.wrapInParentheses(balanceInfo.getAdminPhone()))), longDuration);
            } else if (errMsg.equalsIgnoreCase(dehengLowBalance)) {
                showToast(contextRef.get().getString(R.string.addmore_failed, user, contextRef.get().getString(R.string.deheng_low_balance)), longDuration);
            } else if (errMsg.equalsIgnoreCase(enNemoSessionExceedLowBalance)) {
                showToast(contextRef.get().getString(R.string.addmore_failed, user, contextRef.get().getString(R.string.en_nemo_session_exceed_low_balance)), longDuration);
            } else if (errMsg.equalsIgnoreCase(normalHomeNemoSessionExceed)) {
                showToast(contextRef.get().getString(R.string.addmore_failed, user, contextRef.get().getString(R.string.normal_home_nemo_session_exceed)), longDuration);
            } else if (errMsg.equalsIgnoreCase(normalOfficeNemoSessionExceed)) {
                showToast(contextRef.get().getString(R.string.addmore_failed, user, contextRef.get().getString(R.string.normal_office_nemo_session_exceed)), longDuration);
            } else if (errMsg.equalsIgnoreCase(sessionExceedLimitTimeOut)) {
                showToast(contextRef.get().getString(R.string.addmore_failed, user, contextRef.get().getString(R.string.session_exceed_limit_time_out)), longDuration);
            } else if (errMsg.equalsIgnoreCase(confmgmtConfover)) {
                showToast(contextRef.get().getString(R.string.addmore_failed, user, contextRef.get().getString(R.string.confmgmt_confover)), longDuration);
            } else if (errMsg.equalsIgnoreCase(h323gwNoResource)) {
                showToast(contextRef.get().getString(R.string.addmore_failed, user, contextRef.get().getString(R.string.h323gw_no_resource)), longDuration);
            } else if (errMsg.equalsIgnoreCase(serviceExpired)) {
                showToast(contextRef.get().getString(R.string.addmore_failed, user, contextRef.get().getString(R.string.service_expired)), longDuration);
            } else if (errMsg.equalsIgnoreCase(serviceReachMaxCount)) {
                showToast(contextRef.get().getString(R.string.addmore_failed, user, contextRef.get().getString(R.string.service_reach_max_count)), longDuration);
            } else if (errMsg.equalsIgnoreCase(nenNormalConfSessionExceed)) {
                // Uses the same reason text as NORMAL_OFFICE_NEMO_SESSION_EXCEED.
                showToast(contextRef.get().getString(R.string.addmore_failed, user, contextRef.get().getString(R.string.normal_office_nemo_session_exceed)), longDuration);
            } else if (errMsg.equalsIgnoreCase(enterprisePstnNotAllowPostpay)) {
                showToast(contextRef.get().getString(R.string.addmore_failed, user, contextRef.get().getString(R.string.enterprise_pstn_not_allow_postpay)), longDuration);
            }
        }
    }

    /**
     * Text-only toast. As a non-static inner class it reads the outer static contextRef and scale
     * on every show. Its TextView keeps padding and maximum width between messages, because each
     * show sets only the values its branch needs.
     */
    private class TextToast {
        /**
         * Threshold in milliseconds: a duration above it maps to Toast.LENGTH_LONG, and a duration
         * at or below it maps to Toast.LENGTH_SHORT.
         */
        private static final int shortDuration = 2000;

        private Toast toast;
        private TextView textView;

        /**
         * The toast_view layout's root is cast to TextView, so that layout's root element must be
         * a TextView or the cast throws. The toast is centered with zero offsets.
         */
        public TextToast(Context context) {
            toast = new Toast(context);
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.toast_view, null);
            textView = (TextView) view;
            toast.setView(textView);
            toast.setGravity(Gravity.CENTER, 0, 0);
        }

        /**
         * Default-duration form: 2000 ms, which maps to Toast.LENGTH_SHORT.
         */
        public void show(int resId) {
            show(resId, shortDuration);
        }

        /**
         * A duration of zero or less shows nothing. With a live Context, the id is resolved and
         * passed to the String path so padding, width and the text transformation apply. Without
         * one, the raw resource text is set directly, and padding and width keep whatever the
         * previous message left.
         */
        public void show(int resId, int duration) {
            if (duration > 0) {
                Context context = contextRef.get();
                if (context != null) {
                    show(context.getString(resId), duration);
                } else {
                    textView.setText(resId);
                    // Example: a duration of 2000 gives LENGTH_SHORT, and 2001 or the helper's
                    // 5000 give LENGTH_LONG.
                    toast.setDuration(duration > shortDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
                    toast.show();
                }
            }
        }

        /**
         * Default-duration String form, delegating to show(text, 2000).
         */
        public void show(String text) {
            show(text, shortDuration);
        }

        /**
         * Padding depends on the text length after line breaks are removed. Up to 8 characters,
         * the padding is 18*scale horizontally and 12*scale vertically. Longer text gets 18*scale
         * on all sides. Above 24 characters, the maximum width is capped at 206*scale, and nothing
         * in this class sets the width again for later shorter texts.
         */
        public void show(String text, int duration) {
            if (duration > 0) {
                int padding8dp = (int) (18 * scale);
                int padding6dp = (int) (12 * scale);
                // The regex removes every carriage return and line feed before the length is
                // measured. For example, "ab\ncd" becomes "abcd" with length 4, so it gets the
                // tighter vertical padding.
                String tip = text.replaceAll("\r|\n", "");
                if (tip.length() <= 8) {
                    textView.setPadding(padding8dp, padding6dp, padding8dp, padding6dp);
                } else {
                    textView.setPadding(padding8dp, padding8dp, padding8dp, padding8dp);
                }
                if (tip.length() > 24) {
                    textView.setMaxWidth((int) (206 * scale));
                }
                // The view shows what TransformationUtils.getString returns for the stripped text,
                // not the caller's original string.
                textView.setText(TransformationUtils.getString(tip));
                toast.setDuration(duration > shortDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
                toast.show();
            }
        }
    }

    /**
     * Toast with an icon. Its layout provides a TextView with id textview and an ImageView with id
     * icon. The icon image is set once, in the constructor.
     */
    private class IconToast {
        private static final int shortDuration = 2000;

        private Toast toast;
        private TextView textView;
        private ImageView iconView;

        /**
         * The whole inflated layout becomes the toast view, and the two child views are looked up
         * by id so later shows can change only the text.
         */
        public IconToast(Context context, int iconId) {
            toast = new Toast(context);
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.toast_icon_view, null);
            textView = (TextView) view.findViewById(R.id.textview);
            iconView = (ImageView) view.findViewById(R.id.icon);
            toast.setView(view);
            iconView.setImageResource(iconId);
            toast.setGravity(Gravity.CENTER, 0, 0);
        }

        public void show(int resId) {
            show(resId, shortDuration);
        }

        /**
         * Same rules as TextToast: a duration of zero or less shows nothing, and with a live
         * Context the text goes through the String path. Without one, the resource text is set
         * directly.
         */
        public void show(int resId, int duration) {
            if (duration > 0) {
                Context context = contextRef.get();
                if (context != null) {
                    show(context.getString(resId), duration);
                } else {
                    textView.setText(resId);
                    toast.setDuration(duration > shortDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
                    toast.show();
                }
            }
        }

        public void show(String text) {
            show(text, shortDuration);
        }

        /**
         * Unlike TextToast, no padding is applied here. Only text longer than 24 characters after
         * removing CR and LF caps the width, at 170*scale, so 255 px at scale 1.5. The cap stays
         * on the reused TextView for later messages.
         */
        public void show(String text, int duration) {
            if (duration > 0) {
                int padding8dp = (int) (18 * scale);
                int padding6dp = (int) (12 * scale);
                String tip = text.replaceAll("\r|\n", "");
                if (tip.length() > 24) {
                    textView.setMaxWidth((int) (170 * scale));
                }
                textView.setText(TransformationUtils.getString(tip));
                // The duration maps to a Toast length exactly as in TextToast: above 2000 gives
                // LENGTH_LONG, otherwise LENGTH_SHORT.
                toast.setDuration(duration > shortDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
                toast.show();
            }
        }
    }

    public interface Callback {
        void onDone();
    }
}
