/*
 * Acts as the business module's message hub. Messages from the push, network, call and service
 * modules, REST replies, and requests from the screens all enter handleMessage. Screen requests
 * start a REST call through RestApiAccessor. Replies are written through DatabaseAccessor and a
 * result goes to the activity proxy module, mostly as a code with the HTTP status in arg1 and the
 * payload in obj. The call settings in mProvision are rebuilt from the stored login, server
 * config, debug preferences and network type, and resent as JSON to the call module. Push events
 * become database updates, follow-up syncs, toasts or system notifications, with key-event
 * refreshes debounced on a Handler.
 */
package vulture.business;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.log.LogWriter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.utils.CrashHttpSender;
import android.utils.JsonUtil;
import android.utils.LocationHelper;
import android.utils.NullSafeStrings;
import android.utils.SysNotificationBuilder;
import android.utils.UploadLogUtil;
import android.utils.VersionUtil;
import android.view.Gravity;
import android.widget.Toast;

import app.http.UrlBuilder;
import app.http.request.GetRequest;

import com.valvirex.libra.web.api.rest.data.Album;
import com.valvirex.libra.web.api.rest.data.AlbumDataBuilder;
import com.valvirex.libra.web.api.rest.data.AlbumItem;
import com.valvirex.libra.web.api.rest.data.AlbumRestData;
import com.valvirex.libra.web.api.rest.data.CallNotificationContent;
import com.valvirex.libra.web.api.rest.data.ChangeNemoConfigData;
import com.valvirex.libra.web.api.rest.data.ChangeNemoConfigNotificationContent;
import com.valvirex.libra.web.api.rest.data.Config;
import com.valvirex.libra.web.api.rest.data.DeviceNemoCircle;
import com.valvirex.libra.web.api.rest.data.FriendReqData;
import com.valvirex.libra.web.api.rest.data.KeyNemoEvent;
import com.valvirex.libra.web.api.rest.data.LoginResponse;
import com.valvirex.libra.web.api.rest.data.NemoCircle;
import com.valvirex.libra.web.api.rest.data.NemoNettoolAdvice;
import com.valvirex.libra.web.api.rest.data.NemoNotification;
import com.valvirex.libra.web.api.rest.data.NemoPrivacy;
import com.valvirex.libra.web.api.rest.data.NemoReqInfo;
import com.valvirex.libra.web.api.rest.data.NonPersistentNotificationContent;
import com.valvirex.libra.web.api.rest.data.Notice;
import com.valvirex.libra.web.api.rest.data.Notification;
import com.valvirex.libra.web.api.rest.data.NotificationContent;
import com.valvirex.libra.web.api.rest.data.NotificationDataBuilder;
import com.valvirex.libra.web.api.rest.data.NotificationRest;
import com.valvirex.libra.web.api.rest.data.OperationActivity;
import com.valvirex.libra.web.api.rest.data.PeibanNotificationContent;
import com.valvirex.libra.web.api.rest.data.Promotion;
import com.valvirex.libra.web.api.rest.data.PromotionNotificationContent;
import com.valvirex.libra.web.api.rest.data.ServerConfigResponse;
import com.valvirex.libra.web.api.rest.data.SimpleNemoInfo;
import com.valvirex.libra.web.api.rest.data.UploadFile;
import com.valvirex.libra.web.api.rest.data.UploadLogNotificationContent;
import com.valvirex.libra.web.api.rest.data.UserConfig;
import com.valvirex.libra.web.api.rest.data.UserDevice;
import com.valvirex.libra.web.api.rest.data.UserNemoCircle;
import com.valvirex.libra.web.api.rest.data.UserNotification;
import com.valvirex.libra.web.api.rest.data.UserProfile;
import com.valvirex.libra.web.api.rest.data.VodFile;
import com.valvirex.libra.web.api.rest.data.VodStorageSpace;
import com.valvirex.libra.web.api.rest.data.WelcomeOperation;
import com.valvirex.libra.web.api.rest.data.po.CommunityNemo;
import com.valvirex.libra.web.api.rest.data.po.CommunityRules;
import com.valvirex.libra.web.api.rest.data.po.CommunityUser;
import com.valvirex.libra.web.api.rest.data.po.NemoCircleAuthDevice;
import com.valvirex.libra.web.api.rest.data.po.NemoCircleAuthUser;
import com.valvirex.libra.web.api.rest.data.po.NemoCircleOptRestData;
import com.valvirex.libra.web.api.rest.data.po.NemoCircleRestData;

import com.hwangjr.rxbus.RxBus;
import com.valvirex.shared.Msg;
import com.valvirex.vulture.api.business.CallRecord;
import com.valvirex.vulture.business.AlbumUploadManager;
import com.valvirex.vulture.business.WelcomeImageManager;
import com.valvirex.vulture.resources.R;

import config.AppConfig;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import vulture.api.mode.RenderMode;
import vulture.api.model.LoginParams;
import vulture.api.model.MessageIdSet;
import vulture.api.model.RegisterParams;
import vulture.api.prefs.DebugPreferences;
import vulture.api.prefs.LocalConfig;
import vulture.api.types.NetworkState;
import vulture.api.types.RegisterVersionInfo;
import vulture.api.types.RemoteUri;
import vulture.api.types.ReportEvent;
import vulture.api.types.Uris;
import vulture.business.po.NotificationResult;
import vulture.business.po.Provision;
import vulture.business.rest.RestApiAccessor;
import vulture.business.rest.TypeDefine;
import vulture.call.ContactListFragment;
import vulture.module.core.ModuleContainer;
import vulture.module.core.ModuleId;
import vulture.util.LoginInfoUtil;

public class BusinessModuleProcessor implements Handler.Callback, Messager
{
    /**
     * Routes every outgoing Message; each send names the business module as the sender and only
     * the target changes.
     */
    private ModuleContainer mContainer;
    /**
     * Used for resources, system services, toasts and notifications. It is package-visible, unlike
     * most fields.
     */
    Context mContext;
    private RestApiAccessor mRestApiAccessor;
    private DatabaseAccessor mDatabaseAccessor;
    private LocalConfig localConfigPreference;
    private DebugPreferences mDebugPref;
    /**
     * Scheme, host and port of the VOD server taken from the apply-VOD-server reply. It is null
     * until that reply arrives and again after logout, and while null getVodUri requests it
     * instead of building a URL.
     */
    private URI mVodServerUri;
    /**
     * Call settings sent whole, as JSON, to the call module by sendProvision. Its fields come from
     * the login response, the server config, the debug preferences and the network type, so every
     * change to one of these is followed by a send.
     */
    private Provision mProvision;
    /**
     * Created only on the logged-in path of init, so the album upload requests 10050 and 10053
     * need a logged-in init first.
     */
    private AlbumUploadManager mAlbumUploadManager;
    /**
     * Built lazily by handleOperationActivity on the first welcome operation and reused
     * afterwards.
     */
    private WelcomeImageManager welcomeImageManager;
    /**
     * Kept so the album upload manager built in init reports to the same listener as the REST
     * accessor.
     */
    private RestApiAccessor.RestApiListener restApiListener;
    /**
     * Read once at construction; when it is exactly "debug", reportEvent and eventReport send
     * nothing.
     */
    private String mVersionName;
    
    /**
     * Codes of list syncs whose reply has come in: 1 contacts, 2 devices, 3 recordings. It is
     * cleared at the start of each full resync and queried by checkDataLoaded. A code is added on
     * a failed reply too, so it marks that the reply arrived, not that it succeeded.
     */
    private MessageIdSet dataRecorder = new MessageIdSet();

    /**
     * Ids of devices whose key events changed, added by the key event handlers just before the
     * debounced key event runnable is posted.
     */
    Set<Long> cachedKeyEvent = new HashSet<Long>();

    /**
     * The no-argument Handler binds to the Looper of the thread that builds this object, so that
     * thread must have a Looper and the delayed runnables run on it.
     */
    private Handler delayRealNotifHandler = new Handler();
    /**
     * Both runnables are built with this processor. Each post site calls removeCallbacks before
     * postDelayed, so a burst of triggers inside the delay gives a single run.
     */
    private Runnable delayRecordingFile = new RecordingFileDelayRunnable(this);
    private Runnable delayKeyEven = new KeyEventDelayRunnable(this);

    /**
     * Every field is set before init runs, because init may at once start REST syncs, send the
     * provision and post work to the thread pool. The listener goes both into the REST accessor
     * and into the field later handed to AlbumUploadManager.
     */
    public BusinessModuleProcessor(ModuleContainer c, Context ctx, RestApiAccessor.RestApiListener l)
    {
        mContainer = c;
        mContext = ctx;
        mRestApiAccessor = new RestApiAccessor(l);
        mDatabaseAccessor = new DatabaseAccessor();
        restApiListener = l;
        mDebugPref = new DebugPreferences(ctx);
        localConfigPreference = new LocalConfig( ctx );
        mProvision = new Provision();
        // Every provision starts with the soft render mode, and the user's URI is later derived
        // from it.
        mProvision.setDeviceType(RenderMode.SOFT);
        mVersionName = VersionUtil.getVersionName( mContext );
        init();
    }

    /**
     * Runs the logged-in startup only when the database reports that no login is needed. An
     * exception from that check leaves needlogin true, so nothing starts and no sync is sent. Both
     * login reply handlers call it again after saving a new login, which takes this path.
     */
    private void init()
    {
    	
    	boolean needlogin = true;
        try
        {
        	 needlogin = mDatabaseAccessor.checkNeedLogin();
        }
        catch (Throwable e)
        {
			LogWriter.info(">>init error", e);
		}
        if (!needlogin)
        {
            // A missing login response skips credentials, the crash-log upload and the resolution
            // and frame-rate limits, but the software version, resync, provision and contact load
            // below still run.
            LoginResponse loginResponse = mDatabaseAccessor.getLoginResponse();
            if (loginResponse != null)
            {
                // Key and user id reach Uris before syncUserRelatedData issues its requests
                // further down.
                configUri(loginResponse);
                checkCrashLog();
                mProvision.setMaxResolutionTx(loginResponse.getResolution());
                mProvision.setMaxResolutionRx(loginResponse.getRxResolution());
                mProvision.setMaxFrameRateTx(loginResponse.getFramerate());
                mProvision.setMaxFrameRateRx(loginResponse.getRxFramerate());

                UserProfile userProfile = loginResponse.getUserProfile();
                if (userProfile != null)
                {
                    // The provision URI is derived from the user id together with the soft device
                    // type set in the constructor.
                    RemoteUri localRemoteUrl = new RemoteUri(userProfile.getId(), mProvision.getDeviceType());
                    mProvision.setUri(localRemoteUrl.getUri());
                    mProvision.setDisplayName(userProfile.getDisplayName());
                    localConfigPreference.setConfigVersion(userProfile.getId());
                }

            }
            // Set from the package version even when no login response was stored.
            mProvision.setSoftwareVersion(VersionUtil.getVersionName(mContext));

            // The syncs are only started here. Each reply comes back later through handleMessage
            // and updates the database and screens then.
            syncUserRelatedData();
            // readProvFromPref runs before the stored server config is applied. So in this pass
            // the server's stun server, when a config is stored, replaces the one read from the
            // debug preferences.
            readProvFromPref();
            ServerConfigResponse srvConf = mDatabaseAccessor.getServerConfigResp();
            if (srvConf != null)
            {
                Uris.setServerConfig(srvConf);
                mProvision.setStunServer(srvConf.getStunserver());
            }
            // Save-net mode only applies on mobile data. On any other network, or none, the full
            // link limits are used.
            if( isMobileNetType() )
            {
                setSaveNetMode2Provision( localConfigPreference.isSaveNetMode() );
            }
            else
            {
                setSaveNetMode2Provision( false );
            }
            // One provision send carries all the values gathered above, instead of one send per
            // change.
            sendProvision();
            mAlbumUploadManager = new AlbumUploadManager(mDatabaseAccessor, mRestApiAccessor, restApiListener);
            // Phone contacts load on AsyncTask's shared thread pool, so init returns without
            // waiting for them.
            asyncLoadPhoneContact();
        }
    }

    private void asyncLoadPhoneContact()
    {
        PhoneContactLoadRunnable phoneContactLoadRunnable = new PhoneContactLoadRunnable( this );
        AsyncTask.THREAD_POOL_EXECUTOR.execute( phoneContactLoadRunnable );
    }

    /**
     * Both directions get the same cap: 512000 when save-net mode is on and 10240000 when it is
     * off, a factor of twenty. Only mProvision changes here, so the caller must call sendProvision
     * for the call module to see it.
     */
    private void setSaveNetMode2Provision( boolean isSaveNetModeOpen )
    {
        if( isSaveNetModeOpen )
        {
            long linkLimit = 512000;
            mProvision.setKEY_DBA_UP_LINK_LIMIT( linkLimit );
            mProvision.setKEY_DBA_DOWN_LINK_LIMIT(linkLimit);
        }
        else
        {
            long linkLimit = 10240000;
            mProvision.setKEY_DBA_UP_LINK_LIMIT( linkLimit );
            mProvision.setKEY_DBA_DOWN_LINK_LIMIT(linkLimit);
        }
    }

    /**
     * True only when an active network exists and its type is TYPE_MOBILE. A null context or no
     * active network counts as not mobile.
     */
    private boolean isMobileNetType()
    {
        if ( mContext != null ) {
            ConnectivityManager connMgr = (ConnectivityManager) mContext
                    .getSystemService( Context.CONNECTIVITY_SERVICE );
            NetworkInfo mNetworkInfo = connMgr.getActiveNetworkInfo();
            if ( mNetworkInfo != null ) {
                if ( ( ConnectivityManager.TYPE_MOBILE == mNetworkInfo.getType() ) ) return true;
            }
        }
        return false;
    }

    /**
     * Asks the push module to connect to the push address held by Uris. It is called after every
     * last-notify-time reply, whatever its status.
     */
    private void startPush()
    {
        LogWriter.info("startPush");
        Message msg = Message.obtain();
        msg.what = Msg.Business.BS_START_PUSH;
        msg.obj = Uris.getPush();
        sendMessage2Push(msg);
    }

    /**
     * The three send helpers differ only in the target module: push, activity proxy or call.
     */
    private void sendMessage2Push(Message msg)
    {
        mContainer.sendMessage(ModuleId.BUSINESS_MODULE, ModuleId.PUSH_MODULE, msg);
    }

    private void sendMessage2Activity(Message msg)
    {
        mContainer.sendMessage(ModuleId.BUSINESS_MODULE, ModuleId.ACTIVITY_PROXY_MODULE, msg);
    }

    private void sendMessage2Call(Message msg)
    {
        mContainer.sendMessage(ModuleId.BUSINESS_MODULE, ModuleId.CALL_MODULE, msg);
    }

    /**
     * Dispatches on msg.what. REST replies and codes from other modules mostly go to a handle
     * method that updates the database and answers the screens. BusinessMsg codes from the screens
     * read their arguments from obj or the bundle and start a request. It always returns false,
     * which under Handler.Callback lets the owning Handler's own handleMessage run as well.
     */
    @Override
    public boolean handleMessage(Message msg)
    {
        LogWriter.info("BusinessModuleProcessor.handleMessage:" + msg.what);

        switch (msg.what)
        {

            // When the push socket becomes active, the app registers with its version, last
            // notification time and device details.
            case Msg.Push.WS_ACTIVE:
                sendWSRegMsg();
                break;
            case Msg.Push.WS_BUSINESS:
                onBusinessNotification((String) msg.obj);
                break;
            case Msg.Push.WS_REAL_NOTIFICATION:
                onRealNotification((String) msg.obj);
                break;
            case Msg.Push.WS_KICKED_OUT:
                handleWebSocketKickedOut(msg);
                break;
            case Msg.Push.WS_MUST_UPDATE:
                handleMustUpdate(msg);
                break;
            // The provision is resent and the user data resynced only when the new network is
            // active and a user is logged in. Otherwise the change is ignored.
            case Msg.Network.NW_CHANGED:
            {
                NetworkState networkState = (NetworkState) msg.obj;
                boolean needLogin = mDatabaseAccessor.checkNeedLogin();
                if (networkState.isActive() && !needLogin)
                {
                	// Mobile data takes the stored save-net preference; Wi-Fi and other types get
                	// the full limits.
                	if( networkState.getType() == NetworkState.NetworkType.MOBILE )
                	{
                	    setSaveNetMode2Provision( localConfigPreference.isSaveNetMode() );
                	}
                	else
                	{
                	    setSaveNetMode2Provision( false );
                	}
                	sendProvision();
                    syncUserRelatedData();
                }
            	break;
            }
            case Msg.Call.CA_REPORT_CALL_EVENT:
                reportEvent(msg);
                break;
            case Msg.Call.CA_ON_EVENT_REPORT:
                eventReport(msg);
                break;
            case Msg.Call.CA_AUDIO_DISABLED:
                onAudioDisabled(msg);
                break;
            case Msg.Call.CA_ON_UPLOAD_FILE:
                onUploadFile(msg);
                break;
            // The provision is resent only when readProvFromPref reports that at least one debug
            // value really changed.
            case Msg.Service.SV_DEBUG_SETTING_CHANGED:
                if(readProvFromPref()){
                	sendProvision();
                }
                break;

            // 4001 carries the server's last notify time. Its handler also starts push, whatever
            // the status.
            case 4001:
                handleSyncLastNotifyTimeResp(msg);
                break;
            case Msg.Business.BS_RECORDING_FILE_RESPONSE:
                handleSyncRecordingListResponse(msg);
                break;
            case Msg.Business.SYNC_NEMO_KEY_EVENTS_RESP:
                handleSyncNemoKeyEventsResponse(msg);
                break;
            case Msg.Business.BS_SET_FAVORITY_RESPONSE:
                handleSetFavorityResponse(msg);
                break;
            case Msg.Business.BS_DELETE_RECORD_FILE_RESULT:
                handleDeleteRecordFileResponse(msg);
                break;
            case Msg.Business.BS_SYNC_VODSTORAGE_SPACE:
                handleSyncVodStorageSpaceResponse(msg);
                break;
            // 4048 carries the VOD server host and port as a two-item list.
            case 4048:
                handleApplyVodServerResponse(msg);
                break;
            case Msg.Business.BS_GEN_VOD_PUBLIC_URL:
                handleGenVodPublicUrl(msg);
                break;
            case Msg.Business.BS_REMOVE_VOD_PUBLIC_URL:
                handleRemoveVodPublicUrl(msg);
                break;
            case Msg.Business.BS_REMOVE_METADATA:
                handleRemoveMetadataResp(msg);
                break;
            case Msg.Business.BS_UPDATE_FAVO_NAME:
                handleUpdateFavoName(msg);
                break;
            case Msg.Business.BS_HOMOLESS_VOD_RESPONSE:
                handleSyncHomelessVodResponse(msg);
                break;
            case Msg.Business.BS_DELETE_HOMELESS_FILE_RESULT:
                handleDeleteHomelessVodFileResponse(msg);
                break;
            // 4062, 4063, 4066, 4067, 4069 and 4071 are answered to the screens under the same
            // code. 4068 and 4074 only refresh the notification list, and 4073 only stores the
            // user config.
            case 4062:
                handleSyncContactResponse(msg);
                break;
            case 4063:
                handleQueryUserResponse(msg);
                break;
            case 4066:
                handleUpdateDisplayName(msg);
                break;
            case 4067:
                handleUploadProfilePicture(msg);
                break;
            case 4068:
                handleSyncContactRequestedResponse(msg);
                break;
            case 4069:
                handleRemoveFriendResponse(msg);
                break;
            case 4071:
                handleSyncInviteRequestedResponse(msg);
                break;
            case 4073:
                handleSyncUserConfigRequestedResponse(msg);
                break;
            case 4074:
                handleSyncNemoRequestedResponse(msg);
                break;
            case Msg.Business.BS_LOGIN_RESPONSE:
                handleLoginResponse(msg);
                break;
            case Msg.Business.BS_SERVER_CONFIG_RESPONSE:
                handleSrvConfResponse(msg);
                break;
            // 4089 is a login reply handled like BS_LOGIN_RESPONSE, but it also stores the
            // security key and identity through LoginInfoUtil.
            case 4089:
                handleLoginUser(msg);
                break;
            case Msg.Business.BS_DEVICE_SEEN_RESPONSE:
                handleSyncDeviceListResponse(msg);
                break;
            case Msg.Business.BS_UNBIND_DEVICE_RESPONSE:
                handleUnBindDeviceResp(msg);
                break;
            case Msg.Business.BS_UPDATE_NEMO_NAME:
                handleNemoNameChangedResq(msg);
                break;
            case Msg.Business.BS_UPDATE_USER_DEVICE_CONFIG_RESPONSE:
                handleUpdateUserDeviceConfig(msg);
                break;
            case Msg.Business.BS_EXIT_CIRCLE_RESPONSE:
                handleExitCircleResp(msg);
                break;
            case Msg.Business.BS_ADD_NEMO_BY_NUMBER:
                handleAddNemoByNumberResp(msg);
                break;
            case Msg.Business.BS_AGREE_ADD_NEMO_REQ:
                handleAgreeAddNemoReqResp(msg);
                break;
            case Msg.Business.BS_ADD_OR_BIND_NEMO_BY_CODE_RESPONSE:
                handleAddOrBindNemoByCodeResp(msg);
                break;
            case Msg.Business.BS_QUERY_NEMO_BY_NUMBER:
                handleQueryNemoNumberResp(msg);
                break;
            case Msg.Business.BS_QUERY_NUMBER_RESPONSE:
                // What the server knows of a dialed number, or the error, goes to the screens.
                sendMessage(Msg.Business.BS_QUERY_NUMBER_RESPONSE, msg.arg1, msg.obj);
                break;
            case Msg.Business.BS_CHECK_NUMBER_PWD_RESPONSE:
                // The room password check's answer goes to the screens with its isConference flag.
                sendMessage2Activity(Message.obtain(msg));
                break;
            case Msg.Business.BS_QUERY_VIRTUAL_NEMO_BY_USERID_RESPONSE:
                handleGetVirtualNemos(msg);
                break;
            case Msg.Business.BS_NEMO_CIRCLE_LOADED:
                handleNemoCircleLoaded(msg);
                break;
            case Msg.Business.BS_ADD_CIRCLE_MEMBER_RESULT:
                handleAddCircleMember(msg);
                break;
            case Msg.Business.BS_DELETE_CIRCLE_MEMBER_RESULT:
                // The removal's reply goes on to the circle screens, which drop the member.
                sendMessage2Activity(msg);
                break;
            case Msg.Business.BS_OPT_CIRCLE_MEMBER_AUTH:
                handleOptCircleMemberAuth(msg);
                break;
            case Msg.Business.BS_NEMO_ALBUM_LOADED:
                handleSyncAlbumResponse(msg);
                break;
            case Msg.Business.BS_DELETE_ALBUM_FROM_NEMO:
                handleDeleteAlbumFromNemoResponse(msg);
                break;
            case Msg.Business.BS_NEMO_ALBUM_LOADEDING:
                handleAlbumUploading(msg);
                break;
            case Msg.Business.BS_UPLOAD_ALBUM_RESPONSE:
                // An upload ended, done or failed: the album screens reload their uploads.
                sendMessage2Activity(msg);
                break;
            case Msg.Business.BS_PROMOTION_RESPONSE:
                handleSyncPromotionResponse(msg);
                break;
            case Msg.Business.BS_OPERATION_ACTIVITY_RESPONSE:
                handleOperationActivityResponse(msg);
                break;
            case Msg.Business.BS_COMMON_RESPONSE:
                handleCommonResponse(msg);
                break;
            case Msg.Business.BS_QUERY_TMPKEY_RESPONSE:
                handleTmpKey(msg);
                break;
            case Msg.Business.BS_UPLOAD_NEMO_AVATAR_RESPONSE:
                // The device picture's address is kept with the device, then it and the device id
                // go on to the device screens.
                if (msg.arg1 == HttpURLConnection.HTTP_OK) {
                    UserDevice device = mDatabaseAccessor.getDeviceById(msg.getData().getLong("nemoId"));
                    if (device != null) {
                        device.setAvatar(msg.getData().getString("avatar"));
                        mDatabaseAccessor.createOrUpdateDevice(device);
                    }
                }
                sendMessage2Activity(msg);
                break;
            case Msg.Business.BS_CHANGE_MANAGER_RESULT:
                handleChangeManagerResult(msg);
                break;
            case 6032:
            case Msg.Business.BS_UPDATE_NEMO_CONFIG_RESPONSE:
                handleNemoConfigResponse(msg);
                break;
            case Msg.Business.BS_QUERY_INSTRUCTION_VERSION:
                sendMessage2Activity(msg);
                break;
            // 10181 marks the call records as read and then tells the screens with an empty
            // BS_SAVE_RECORD_RESPONSE.
            case 10181:
                mDatabaseAccessor.updateCallRecordHasRead();
                sendMessage(Msg.Business.BS_SAVE_RECORD_RESPONSE, 0, null);
                break;
            // 10182 reports what the user did with a promotion, with type and msgId taken from the
            // bundle.
            case 10182:
                reportPromotion(msg.getData().getString("type"), msg.getData().getString("msgId"));
                break;
            // 10183 asks for the instruction version. Its reply, BS_QUERY_INSTRUCTION_VERSION, is
            // forwarded unchanged.
            case 10183:
                mRestApiAccessor.getInstructionVersion();
                break;

            // Only the request is sent here. The result comes back as BS_LOGIN_RESPONSE and is
            // handled by handleLoginResponse.
            case BusinessMsg.LOGIN:
            {
                LoginParams loginData = (LoginParams) msg.obj;
                mRestApiAccessor.login(loginData);
                break;
            }

            case BusinessMsg.LOGOUT:
                logout();
                break;
            case BusinessMsg.SEND_ACTIVATION_CODE:
            {
                sendActivationCode( msg );
                break;
            }
            case BusinessMsg.REGISTER:
            {
                RegisterParams param = (RegisterParams) msg.obj;
                mRestApiAccessor.register(param);
                break;
            }

            case BusinessMsg.QUERY_USER:
                mRestApiAccessor.queryUser((String) msg.obj);
                break;

            case BusinessMsg.ADD_FRIEND:
                addFriend(msg);
                break;

            case BusinessMsg.REMOVE_FRIEND:
                mRestApiAccessor.doRemoveFriend((Long) msg.obj);
                break;

            case BusinessMsg.AGREE_FRIEND_REQ:
                agreeFriendReq(msg);
                break;

            case BusinessMsg.NOTIFS_HAS_READ:
                updateNotifsToHasRead((Long) msg.obj);
                break;

            // Missing bundle keys read as 0 or null, as Bundle defines, and go to the request as
            // they are.
            case BusinessMsg.BIND_DEVICE:
            {
                Bundle devicebundle = msg.getData();
                long devIdt = devicebundle.getLong("deviceId");
                String devsn = devicebundle.getString("deviceSn");
                mRestApiAccessor.doBindDevice(devIdt, devsn);
                break;
            }
            // An id with no stored device sends no request, so the screens get no unbind reply
            // either.
            case BusinessMsg.UN_BIND_DEVICE:
            {
                Long unbindId = (Long) msg.obj;
                UserDevice unbindDevice = mDatabaseAccessor.getDeviceById(unbindId);
                if (unbindDevice != null)
                {
                    mRestApiAccessor.doUnBindDevice(unbindDevice.getId(), unbindDevice.getDeviceSN());
                }
                break;
            }
            case BusinessMsg.EXIT_CIRCLE:
            {
                Long circleid = (Long) msg.obj;
                mRestApiAccessor.doExitCircle(circleid);
                break;
            }
            // The rules come back as Parcelable[] and are cast, so the sender must have stored a
            // CommunityRules[].
            case BusinessMsg.AGREE_ADD_NEMO_REQ:
            {
                Bundle nemoBundle = msg.getData();
                long requester = nemoBundle.getLong("requesterId");
                String deviceSN = nemoBundle.getString("nemoNumber");
                String requestType = nemoBundle.getString("requestType");
                Parcelable[] rules = nemoBundle.getParcelableArray("rules");
                mRestApiAccessor.agreeAddNemoReq(requester, deviceSN, requestType, (CommunityRules[]) rules);
                break;
            }
            // isCheckVNemo falls back to false when the bundle lacks it.
            case BusinessMsg.ADD_OR_BIND_NEMO_BY_CODE:
            {
                Bundle nemoBundle = msg.getData();
                String userCode = nemoBundle.getString("code");
                String deviceSN = nemoBundle.getString("mobileSn");
                long myDeviceId = nemoBundle.getLong("deviceId");
                boolean isCheckVnemo = nemoBundle.getBoolean("isCheckVNemo", false);
                mRestApiAccessor.doAddOrBindNemoByCode(userCode, myDeviceId, deviceSN, isCheckVnemo);
                break;
            }
            case BusinessMsg.QUERY_NEMO_BY_NUMBER:
                mRestApiAccessor.queryNemoByNumber((String) msg.obj);
                break;
            // Same argument layout as AGREE_ADD_NEMO_REQ plus a message, and the same cast rule
            // for the rules array.
            case BusinessMsg.ADD_NEMO_BY_NUMBER:
            {
                Bundle nemoBundle = msg.getData();
                long requester = nemoBundle.getLong("requesterId");
                String message = nemoBundle.getString("message");
                String deviceSN = nemoBundle.getString("nemoNumber");
                String requestType = nemoBundle.getString("requestType");
                Parcelable[] rules = nemoBundle.getParcelableArray("rules");
                mRestApiAccessor.addNemoByNumber(requester, message, deviceSN, requestType, (CommunityRules[]) rules);
                break;
            }
            case BusinessMsg.GET_VIRTUAL_NEMO_BY_USERID:
                mRestApiAccessor.getVirtualNemos();
                break;
            case BusinessMsg.OPT_AUTHORITY:
            {
                Bundle nemoBundle = msg.getData();
                long nemoId = nemoBundle.getLong("nemoId");
                String type = nemoBundle.getString("memberType");
                long memberId = nemoBundle.getLong("memberId");
                Parcelable[] rules = nemoBundle.getParcelableArray("rules");
                mRestApiAccessor.requestOptPrivacy(nemoId, type, memberId, (CommunityRules[]) rules);
                break;
            }
            // Bundle.getLong gives 0 when msgId is absent, and that value is passed on to the
            // delete.
            case BusinessMsg.DELETE_USER_NOTIFICATION_BY_ID:
            {
                Bundle userNotif = msg.getData();
                Long msgId = userNotif.getLong("msgId");
                getDbAccessor().deleteUserNotificationById(msgId);
                break;
            }
            case BusinessMsg.UPDATE_NEMO_NOTIFICATION_TO_HAS_HANDLED:
            {
                NemoNotification nemoNotification = (NemoNotification) msg.getData().getParcelable("nemoNotification");
                updateNemoNotificationToHasFinished(nemoNotification);
                break;
            }
            // 10051 asks the server to delete one album record of a device, naming the operator.
            case 10051:
            {
                Bundle bundle = msg.getData();
                long nemoId = bundle.getLong("nemoId");
                String recordId = bundle.getString("recordId");
                long operatorId = bundle.getLong("operatorId");
                mRestApiAccessor.deleteAlbumFromNemo(nemoId, recordId, operatorId);
                break;
            }
            // 10050 queues local files for upload to a device's album. mAlbumUploadManager exists
            // only after a logged-in init.
            case 10050:
            {
                Bundle uploadbundle = msg.getData();
                long nemoId = uploadbundle.getLong("nemoId");
                String[] files = uploadbundle.getStringArray("files");
                mAlbumUploadManager.addNewUploadFile(nemoId, files);
                break;
            }
            // 10052 drops a queued upload from the database only, then tells the screens with a
            // null payload.
            case 10052:
            {
                Bundle uploadFilebundle = msg.getData();
                long uploadFileid = uploadFilebundle.getLong("Id");
                mDatabaseAccessor.deleteUploadFile(uploadFileid);
                sendMessage(Msg.Business.BS_DELETE_UPLOAD_FILE, null);
                break;
            }
            // 10053 restarts one queued upload by its id.
            case 10053:
            {
                Bundle uploadbundle = msg.getData();
                long uploadid = uploadbundle.getLong("uploadId");
                mAlbumUploadManager.reUpload(uploadid);
                break;
            }
            case BusinessMsg.CHANGE_PASSWORD:
                changePassword(msg);
                break;
            case BusinessMsg.UPDATE_DISPLAY_NAME:
                mRestApiAccessor.updateDisplayName((String) msg.obj);
                break;
            case BusinessMsg.UPLOAD_PROFILE_PICTURE:
                mRestApiAccessor.uploadProfilePicture((byte[]) msg.obj);
                break;
            // 10054 asks for a temporary key for the login device. With no login device the id
            // sent is the string "0".
            case 10054:
            {
                UserDevice device = mDatabaseAccessor.getLoginDevice();
                long deviceId = device == null ? 0 : device.getId();
                mRestApiAccessor.getTmpKey(deviceId + "");
                break;
            }
            case BusinessMsg.UPDATE_KICKED_OUT_MSG:
                updateUserKickedOutPrompt((String) msg.obj);
                break;
            case BusinessMsg.SYNC_VOD_SPACE:
                mRestApiAccessor.syncVodStorageSpace();
                break;
            case BusinessMsg.CHECK_VERIFY_CODE:
                checkVerificationCode(msg);
                break;
            case BusinessMsg.CLEAR_NOTIFS:
                clearNotifications();
                break;
            case BusinessMsg.SEND_AV_CODE_RESET_PWD:
                sendAVCodeRestPWD(msg);
                break;
            case BusinessMsg.CHANGE_PASSWORD_RESET:
                changePasswordReset(msg);
                break;
            // openToCircle falls back to false when the bundle lacks it.
            case BusinessMsg.REQUEST_FAVORITIES:
            {
                Bundle setFavorityBundle = msg.getData();
                long favorityFileId = setFavorityBundle.getLong("fileId");
                String displayName = setFavorityBundle.getString("displayName");
                boolean openToCircle = setFavorityBundle.getBoolean("openToCircle", false);
                long FavorityNemoId = setFavorityBundle.getLong("nemoId");
                mRestApiAccessor.requestFavorities(FavorityNemoId, favorityFileId, displayName, openToCircle);
                break;
            }
            case BusinessMsg.MARK_FAVORITIES:
                markEventFavorities((Long) msg.obj);
                break;
            case BusinessMsg.MARK_KEY_EVENT_PLAYED:
                markEventPlayed((Long) msg.obj);
                break;

            case BusinessMsg.INVITE_FRIEND:
                inviteFriend(msg);
                break;
            case BusinessMsg.SYNC_FRIEND_INVITATION:
                mRestApiAccessor.syncFriendInvitation();
                break;

            case BusinessMsg.AGREE_FRIEND_INVITATION:
                agreeInviteFriend(msg);
                break;
            case BusinessMsg.SYNC_SERVER_PROVISION:
                mRestApiAccessor.getServerConfig();
                break;

            case BusinessMsg.SEND_FEEDBACK:
                sendFeedback((String) msg.obj);
                break;

            case BusinessMsg.UPDATE_NEMO_CIRCLE:
                updateNemoCircle(msg);
                break;
            case BusinessMsg.DELETE_RECORD_FILE:
            {
                Bundle bundle = msg.getData();
                long nemoId = bundle.getLong("nemoId");
                long fileId = bundle.getLong("fileId");
                long operatorId = bundle.getLong("operatorId");
                mRestApiAccessor.deleteRecordFile(nemoId, fileId, operatorId);
                break;
            }
            case BusinessMsg.ADD_CIRCLE_MEMBER:
                addNemoCircleMember(msg);
                break;
            case BusinessMsg.DELETE_CIRCLE_MEMBER:
                deleteNemoCircleMember(msg);
                break;
            // Creating and removing a public URL share one request, told apart by the last flag:
            // false here and true in REMOVE_VOD_PUBLIC_URL.
            case BusinessMsg.GEN_VOD_PUBLIC_URL:
            {
                Bundle recordingFileVodUrl = msg.getData();
                long vodFileId = recordingFileVodUrl.getLong("vodFileId");
                long operatorId = recordingFileVodUrl.getLong("operatorId");
                mRestApiAccessor.requestGenVodPublicUrl(vodFileId, operatorId, false);
                break;
            }
            case BusinessMsg.UPDATE_NEMO_NAME:
            {
                Bundle bundle = msg.getData();
                long nemoId = bundle.getLong("nemoId");
                String name = bundle.getString("nemoName");
                mRestApiAccessor.updateNemoName(name, nemoId);
                break;
            }
            case BusinessMsg.REMOVE_VOD_PUBLIC_URL:
            {
                Bundle bundle = msg.getData();
                long vodFileId = bundle.getLong("vodFileId");
                long operatorId = bundle.getLong("operatorId");

                mRestApiAccessor.requestGenVodPublicUrl(vodFileId, operatorId, true);
                break;
            }
            case BusinessMsg.REMOVE_METADATA:
            {
                Bundle bundle = msg.getData();
                long metadataId = bundle.getLong("metadataId");
                mRestApiAccessor.removeMetadata(metadataId);
                break;
            }
            case BusinessMsg.UPDATE_FAVORITIES_NAME:
            {
                Bundle bundle = msg.getData();
                long fileId = bundle.getLong("fileId");
                long nemoid = bundle.getLong("nemoId");
                String displayName = bundle.getString("displayName");
                mRestApiAccessor.updateFavoriteName(nemoid, fileId, displayName);
                break;
            }
            case BusinessMsg.UPDATE_USERDEVICE_CONFIG:
            {
                Config config = (Config) msg.obj;
                mRestApiAccessor.updateUserDeviceConfig(config);
                break;
            }
            case BusinessMsg.BIND_DEVICE_BY_CODE:
            {
                Bundle bindDevicebundle = msg.getData();
                long nemoId = bindDevicebundle.getLong("deviceId");
                String deviceCode = bindDevicebundle.getString("deviceCode");
                String deviceSn = bindDevicebundle.getString("deviceSn");
                mRestApiAccessor.doBindDeviceByCode(deviceCode, nemoId, deviceSn);
                break;
            }
            // 10055 deletes one homeless VOD file by its id.
            case 10055:
            {
                Bundle bundle = msg.getData();
                long fileId = bundle.getLong("fileId");
                mRestApiAccessor.deleteHomelessVod(fileId);
                break;
            }
            // 10056 marks the stored promotions as read and tells the screens.
            case 10056:
                mDatabaseAccessor.updatePromotion2HasRead();
                sendMessage(Msg.Business.BS_UPDATE_PROMOTION_TO_READ, null);
                break;
            // 10057 applies the screen's save-net choice at once, whatever the network type. The
            // network-change path applies the preference only on mobile data.
            case 10057:
                setSaveNetMode2Provision(msg.getData().getBoolean("isSaveNetModeOpen"));
                sendProvision();
                break;
            case BusinessMsg.CHANGE_NEMO_MANAGER:
                mRestApiAccessor.changeNemoManager(msg.getData().getLong("nemoId"), msg.getData().getLong("userId"));
                break;
            case BusinessMsg.UPLOAD_NEMO_AVATAR:
                mRestApiAccessor.uploadNemoAvatar(msg.getData().getLong("nemoId"), (byte[]) msg.obj);
                break;
            case BusinessMsg.QUERY_NEMO_CONFIG:
                mRestApiAccessor.queryNemoConfig(msg.getData().getLong("nemoId"), msg.getData().getString("tag"));
                break;
            case BusinessMsg.UPDATE_NEMO_CONFIG:
                mRestApiAccessor.updateNemoConfig(msg.getData().getLong("nemoId"), msg.getData().getString("nemoConfig"));
                break;
            case BusinessMsg.UPDATE_BADGE:
                updateBadge();
                break;
            case BusinessMsg.REPORT_OPERATION_ACTIVITY:
                // Any exception from the lookups, such as no logged-in user, is printed and
                // dropped so the dispatcher keeps running.
                try {
                    Map<String, Object> operationReport = new LinkedHashMap<String, Object>();
                    operationReport.put("biztype", msg.getData().getString("biztype"));
                    operationReport.put("type", msg.getData().getString("type"));
                    operationReport.put("deviceid", mDatabaseAccessor.getLoginDevice().getId());
                    operationReport.put("userid", mDatabaseAccessor.getLoginUser().getId());
                    operationReport.put("msgid", msg.getData().getString("msgId"));
                    reportCollection("system_notice_statistics", operationReport);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case BusinessMsg.REPORT_APP_STATUS:
            {
                // As in 10063, a missing login is printed and the report dropped.
                try {
                    Map<String, Object> statusReport = new LinkedHashMap<String, Object>();
                    statusReport.put("status", msg.getData().getString("status"));
                    statusReport.put("deviceid", mDatabaseAccessor.getLoginDevice().getId());
                    statusReport.put("userid", mDatabaseAccessor.getLoginUser().getId());
                    reportCollection("app_status_statistics", statusReport);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            }
            // 10074 looks up call URL information for the number given in obj.
            case 10074:
                mRestApiAccessor.getCallUrlInfo((String) msg.obj);
                break;
            // 10075 passes the number, the password and the isConference flag from the bundle to
            // the password check.
            case 10075:
                mRestApiAccessor.checkConferencePwd(msg.getData().getString("number"), msg.getData().getString("pwd"),
                        msg.getData().getBoolean("isConference"));
                break;
            // 10076 stores or updates the call record given in obj.
            case 10076:
                mDatabaseAccessor.createOrUpdateCallRecord((CallRecord) msg.obj);
                break;
            // 10105 and 10103 are skill store requests for one device: fetching login parameters,
            // and syncing a token.
            case 10105:
                mRestApiAccessor.requestBaiduDuerSkillStoreLoginParams(msg.getData().getLong("deviceId"));
                break;
            case 10103:
                mRestApiAccessor.syncBaiduDuerToken(msg.getData().getLong("deviceId"), msg.getData().getString("token"));
                break;
            case Msg.Business.BS_BAIDU_DUER_SKILL_STORE_STATUS:
            case Msg.Business.BS_REPLY_BAIDU_DUER_SKILL_STORE_LOGIN_PARAMS:
                // The skill store's answers go to the screen as they came: the login or the
                // device's status, or the RestMessage of a failure.
                sendMessage2Activity(Message.obtain(msg));
                break;
            // Codes not listed are ignored.
            default:
                break;
        }

        return false;
    }

    private void onAudioDisabled(Message msg)
    {
        sendMessage2Activity(msg);
    }

    private void handleTmpKey(Message msg)
    {
        sendMessage2Activity(msg);
    }

    /**
     * On success the database helper is set up for the user id before anything is saved. The
     * response is stored under the fixed id 1 with the current server address, posted on RxBus and
     * sent to the screens, and init then runs the logged-in startup. Unlike handleLoginResponse,
     * the security key and identity are also stored through LoginInfoUtil. A failure only forwards
     * status and payload.
     */
    private void handleLoginUser(Message msg)
    {
        if (msg.arg1 == HttpURLConnection.HTTP_OK)
        {

            LoginResponse loginResponse = (LoginResponse) msg.obj;
            mDatabaseAccessor.initDbHelper(loginResponse.getUserProfile().getId());

            loginResponse.setId(1);
            loginResponse.setServerUrl(Uris.getServerAddress());
            mDatabaseAccessor.saveLoginResponse(loginResponse);
            RxBus.get().post("BS_UPDATE_LOGIN_RESPONSE", loginResponse);
            LoginInfoUtil.storeLoginInfo(loginResponse.getSecurityKey(), loginResponse.getIndentity());
            sendMessage(Msg.Business.BS_LOGIN_RESPONSE, msg.arg1, loginResponse);
            init();
        }
        else
        {
            sendMessage(Msg.Business.BS_LOGIN_RESPONSE, msg.arg1, msg.obj);
        }
    }

    /**
     * Upload progress is forwarded only for OK replies; failed ones are dropped here.
     */
    private void handleAlbumUploading(Message msg)
    {
        if (msg.arg1 == HttpURLConnection.HTTP_OK)
        {
            sendMessage2Activity(msg);
        }
    }

    /**
     * Only user members are stored locally, linked to the circle of the target device and carrying
     * the privacy rule. A device member is forwarded without any database change. The reply
     * reaches the screens in every case.
     */
    private void handleAddCircleMember(Message msg)
    {
        if (msg.arg1 == HttpURLConnection.HTTP_OK)
        {
            NemoCircleOptRestData optRestData = (NemoCircleOptRestData) msg.obj;
            if (optRestData != null)
            {
                if (optRestData.getMemberType().equalsIgnoreCase("user"))
                {
                    // set user
                    UserProfile usr = mDatabaseAccessor.getContactById(optRestData.getMemberId());
                    UserNemoCircle userNemoCircle = new UserNemoCircle();
                    userNemoCircle.setUser(usr);

                    // update circle
                    List<NemoCircle> circles = mDatabaseAccessor.queryNemoCircleByDeviceId(optRestData.getNemoId());
                    // When no stored circle belongs to the device, the membership is saved without
                    // a circle.
                    for (NemoCircle circle : circles)
                    {
                        if (circle.getNemo().getId() == optRestData.getNemoId())
                        {
                            userNemoCircle.setCircle(circle);
                            break;
                        }
                    }

                    // update privacy
                    for (CommunityRules rule : optRestData.getRules())
                    {
                        if (rule.getAuthName().equalsIgnoreCase("privacy"))
                        {
                            userNemoCircle.setPrivacy(rule.getAuthValue());
                        }
                    }

                    // save data into db
                    mDatabaseAccessor.createOrUpdateUserNemoCircle(userNemoCircle);
                }
            }
        }
        sendMessage2Activity(msg);
    }

    /**
     * Updates one member's privacy in the circle of device nemoId, with users and devices kept in
     * separate tables. Other member types change nothing. When no circle of that device is stored,
     * the reply is forwarded and the update skipped.
     */
    private void handleOptCircleMemberAuth(Message msg)
    {
        if (msg.arg1 == HttpURLConnection.HTTP_OK)
        {
            NemoCircleOptRestData optRestData = (NemoCircleOptRestData) msg.obj;
            if (optRestData != null)
            {
                if (optRestData.getMemberType().equalsIgnoreCase("user"))
                {
                    // user related data
                    UserProfile usr = mDatabaseAccessor.getContactById(optRestData.getMemberId());

                    // find related circle
                    List<NemoCircle> circles = mDatabaseAccessor.queryNemoCircleByDeviceId(optRestData.getNemoId());
                    NemoCircle matchedCircle = null;
                    for (NemoCircle circle : circles)
                    {
                        if (circle.getNemo().getId() == optRestData.getNemoId())
                        {
                            matchedCircle = circle;
                            break;
                        }
                    }
                    if (matchedCircle == null)
                    {
                        sendMessage2Activity(msg);
                        return;
                    }

                    // update data
                    for (CommunityRules rule : optRestData.getRules())
                    {
                        if (rule.getAuthName().equalsIgnoreCase("privacy"))
                            mDatabaseAccessor.updateUserNemoCirclePrivacy(matchedCircle.getId(), usr.getId(),
                                            rule.getAuthValue());
                    }
                }
                else if (optRestData.getMemberType().equalsIgnoreCase("nemo"))
                {
                    // device related data
                    UserDevice device = mDatabaseAccessor.getDeviceById(optRestData.getMemberId());

                    // find related circle
                    List<NemoCircle> circles = mDatabaseAccessor.queryNemoCircleByDeviceId(optRestData.getNemoId());
                    NemoCircle matchedCircle = null;
                    for (NemoCircle circle : circles)
                    {
                        if (circle.getNemo().getId() == optRestData.getNemoId())
                        {
                            matchedCircle = circle;
                            break;
                        }
                    }
                    if (matchedCircle == null)
                    {
                        sendMessage2Activity(msg);
                        return;
                    }

                    // update data
                    for (CommunityRules rule : optRestData.getRules())
                    {
                        if (rule.getAuthName().equalsIgnoreCase("privacy"))
                            mDatabaseAccessor.updateDeviceNemoCirclePrivacy(matchedCircle.getId(), device.getId(),
                                            rule.getAuthValue());
                    }
                }
            }
        }
        sendMessage2Activity(msg);

    }

    private void handleGetVirtualNemos(Message msg)
    {
        sendMessage2Activity(msg);
    }

    /**
     * A failed reply is dropped without telling the screens. On success the config is stored under
     * id 1, its stun server goes into the provision, Uris takes the new server settings, and the
     * provision is resent. Only then do the screens get an empty BS_SERVER_CONFIG_RESPONSE.
     */
    private void handleSrvConfResponse(Message msg)
    {
        if (msg.arg1 == HttpURLConnection.HTTP_OK)
        {
            ServerConfigResponse sRsp = (ServerConfigResponse) msg.obj;
            sRsp.setId(1);
            mDatabaseAccessor.saveServerConfigResp(sRsp);
            mProvision.setStunServer(sRsp.getStunserver());
            Uris.setServerConfig(sRsp);
            sendProvision();
            sendMessage2Activity(Message.obtain(null, Msg.Business.BS_SERVER_CONFIG_RESPONSE));
        }
    }

    /**
     * Common replies carry the original request code in arg2 and the status in arg1, and are
     * forwarded under that request code. Each of the three bind replies triggers a device list
     * sync, whatever its status.
     */
    private void handleCommonResponse(Message msg)
    {
        if (msg.arg2 == Msg.Business.BS_BIND_DEVICE_RESPONSE || msg.arg2 == Msg.Business.BS_BIND_DEVICE_BY_CODE_RESPONSE || msg.arg2 == Msg.Business.BS_ADD_OR_BIND_NEMO_BY_CODE_RESPONSE)
        {
            // sync devices
            mRestApiAccessor.syncDevicesList();
        }
        if (msg.arg2 == Msg.Business.BS_REMOVE_METADATA)
        {
            // A key event removal goes on to its own handler, with the id the request kept.
            handleRemoveMetadataResp(Message.obtain(null, Msg.Business.BS_REMOVE_METADATA, msg.arg1, 0, msg.getData().getSerializable("tag")));
            return;
        }
        sendMessage(msg.arg2, msg.arg1, msg.obj);
    }

    /**
     * On success the key event with this id is removed and a key-event refresh is scheduled. The
     * status and id go back under BS_REMOVE_METADATA either way.
     */
    private void handleRemoveMetadataResp(Message msg)
    {
        if (msg.arg1 == HttpURLConnection.HTTP_OK)
        {
            Long metadataId = (Long) msg.obj;
            handleRemoveKeyEvent(metadataId);
        }
        sendMessage(Msg.Business.BS_REMOVE_METADATA, msg.arg1, msg.obj);
    }

    /**
     * On success the new public URL is saved on the VOD file. A copy of the reply, bundle
     * included, then goes to the screens; a failure sends only status and payload.
     */
    private void handleGenVodPublicUrl(Message msg)
    {
        if (msg.arg1 == HttpURLConnection.HTTP_OK)
        {
            Bundle bundle = msg.getData();
            String publicUrl = bundle.getString("publicUrl");
            long vodFileId = bundle.getLong("vodFileId");
            mDatabaseAccessor.updateVodPublicUrl(vodFileId, publicUrl);
            sendMessage2Activity(Message.obtain(msg));
        }
        else
        {
            sendMessage(Msg.Business.BS_GEN_VOD_PUBLIC_URL, msg.arg1, msg.obj);
        }
    }

    /**
     * On success the VOD file takes the new display name and a copy of the reply goes on; a
     * failure sends status and payload only.
     */
    private void handleUpdateFavoName(Message msg)
    {
        if (msg.arg1 == HttpURLConnection.HTTP_OK)
        {
            Bundle bundle = msg.getData();
            long fileId = bundle.getLong("fileId");
            String displayName = bundle.getString("displayName");
            mDatabaseAccessor.updateVodDisplayName(fileId, displayName);
            sendMessage2Activity(Message.obtain(msg));
        }
        else
        {
            sendMessage(Msg.Business.BS_UPDATE_FAVO_NAME, msg.arg1, msg.obj);
        }
    }

    /**
     * On success the public URL is cleared by saving null for it, then a copy of the reply is
     * forwarded.
     */
    private void handleRemoveVodPublicUrl(Message msg)
    {
        if (msg.arg1 == HttpURLConnection.HTTP_OK)
        {
            Bundle bundle = msg.getData();
            long vodFileId = bundle.getLong("vodFileId");
            mDatabaseAccessor.updateVodPublicUrl(vodFileId, null);
            sendMessage2Activity(Message.obtain(msg));
        }
        else
        {
            sendMessage(Msg.Business.BS_REMOVE_VOD_PUBLIC_URL, msg.arg1, msg.obj);
        }
    }

    /**
     * obj must hold the device id as a Long. On success the device and its notifications are
     * deleted locally, then the screens get the unbind result followed by a reload request.
     */
    private void handleUnBindDeviceResp(Message msg)
    {
        if (msg.arg1 == HttpURLConnection.HTTP_OK)
        {
            long nemoId = (Long) msg.obj;
            mDatabaseAccessor.removeDevice(nemoId);
            mDatabaseAccessor.deleteNotificationByNemoId(nemoId);
            sendMessage(Msg.Business.BS_UNBIND_DEVICE_RESPONSE, HttpURLConnection.HTTP_OK, msg.obj);
            sendMessage(Msg.Business.BS_RELOAD_CONTACT_AND_DEVICE, HttpURLConnection.HTTP_OK, null);
        }
        else
            sendMessage(Msg.Business.BS_UNBIND_DEVICE_RESPONSE, msg.arg1, msg.obj);
    }

    /**
     * Leaving a circle deletes the device locally but, unlike unbinding, keeps its notifications.
     */
    private void handleExitCircleResp(Message msg)
    {
        if (msg.arg1 == HttpURLConnection.HTTP_OK)
        {
            long nemoId = (Long) msg.obj;
            mDatabaseAccessor.removeDevice(nemoId);

            sendMessage(Msg.Business.BS_EXIT_CIRCLE_RESPONSE, HttpURLConnection.HTTP_OK, msg.obj);
            sendMessage(Msg.Business.BS_RELOAD_CONTACT_AND_DEVICE, HttpURLConnection.HTTP_OK, null);
        }
        else
            sendMessage(Msg.Business.BS_EXIT_CIRCLE_RESPONSE, msg.arg1, msg.obj);
    }

    /**
     * On success the friend and its related data are deleted locally before the screens get the
     * result and a reload request.
     */
    private void handleRemoveFriendResponse(Message msg)
    {
        if (msg.arg1 == HttpURLConnection.HTTP_OK)
        {
            long friendId = (Long) msg.obj;
            removeLocalFriend(friendId);
            sendMessage(4069, HttpURLConnection.HTTP_OK, null);
            sendMessage(Msg.Business.BS_RELOAD_CONTACT_AND_DEVICE, HttpURLConnection.HTTP_OK, null);
        }
        else
        {
            sendMessage(4069, msg.arg1, msg.obj);
        }
    }

    private void removeLocalFriend(long friendId)
    {
        mDatabaseAccessor.deleteContactRelatedData(friendId);
    }

    /**
     * The stored timestamp only moves forward: with 100 stored, a reply of 90 keeps 100 and a
     * reply of 120 stores 120. Push then starts whether or not the reply succeeded, so its later
     * registration uses the latest stored time.
     */
    private void handleSyncLastNotifyTimeResp(Message msg)
    {
        if (msg.arg1 == HttpURLConnection.HTTP_OK)
        {
            long lastNotifyTime = (Long) msg.obj;
            if( lastNotifyTime > mDatabaseAccessor.getLastNotificationTimestamp() )
            {
                mDatabaseAccessor.updateLastNotifTime(lastNotifyTime);
            }
        }

        startPush();
    }

    /**
     * arg1 is a string resource id for the prompt. The prompt is saved first, the screens are told
     * with both args, and the user is logged out last.
     */
    private void handleWebSocketKickedOut(Message msg)
    {
        updateUserKickedOutPrompt(mContext.getResources().getString(msg.arg1));
        sendMessage(Msg.Push.WS_KICKED_OUT, msg.arg1, msg.arg2, null);
    	logout();
    }

    /**
     * The forced-update notice is forwarded with both args and no payload.
     */
    private void handleMustUpdate(Message msg)
    {
        sendMessage(Msg.Push.WS_MUST_UPDATE, msg.arg1, msg.arg2, null);
    }

    /**
     * Needs exactly two entries, joined with a colon: entries A and B give A:B, which is then
     * parsed as a URI. Any other count, a failed reply or a parse error leaves the previous URI in
     * place.
     */
    public void handleApplyVodServerResponse(Message msg)
    {
        if (msg.arg1 == HttpURLConnection.HTTP_OK)
        {
            List<String> serverList = msg.getData().getStringArrayList("business.response.list.data");
            if (serverList != null && serverList.size() == 2)
            {
                String portUri = String.format("%s:%s", serverList.get(0), serverList.get(1));
                try
                {
                    mVodServerUri = new URI(portUri);
                }
                catch (URISyntaxException e)
                {
                    LogWriter.error("parse error ", e);
                }
            }
        }
    }

    /**
     * The file id comes back in obj. On success it is removed from the VOD files and from the
     * auto-record event favorites before the screens get it.
     */
    public void handleDeleteRecordFileResponse(Message msg)
    {
        if (msg.arg1 == HttpURLConnection.HTTP_OK)
        {
            long fileId = (long) msg.obj;
            mDatabaseAccessor.deleteVodFile(fileId);
            mDatabaseAccessor.removeAutoRecordEventFavoritieStatus(fileId);
            sendMessage(Msg.Business.BS_DELETE_RECORD_FILE_RESULT, msg.arg1, fileId);
        }
        else
        {
            sendMessage(Msg.Business.BS_DELETE_RECORD_FILE_RESULT, msg.arg1, msg.obj);
        }
    }

    /**
     * Homeless files only leave the VOD table; no favorite status is touched.
     */
    public void handleDeleteHomelessVodFileResponse(Message msg)
    {
        if (msg.arg1 == HttpURLConnection.HTTP_OK)
        {
            long fileId = (long) msg.obj;
            mDatabaseAccessor.deleteVodFile(fileId);
            sendMessage(Msg.Business.BS_DELETE_HOMELESS_FILE_RESULT, msg.arg1, fileId);
        }
        else
        {
            sendMessage(Msg.Business.BS_DELETE_HOMELESS_FILE_RESULT, msg.arg1, msg.obj);
        }
    }

    /**
     * A stored contact takes the place of the profile the server returned. A state of 1 is reset
     * to 0 on the copy sent, without saving it. A profile not stored is sent with state 0.
     */
    private void handleQueryUserResponse(Message msg)
    {
        if (msg.arg1 == HttpURLConnection.HTTP_OK)
        {
            UserProfile userProfile = (UserProfile) msg.obj;
            UserProfile userProfileInDb = mDatabaseAccessor.getContactById(userProfile.getId());
            if (userProfileInDb != null)
            {
                if (userProfileInDb.getState() == 1)
                {
                    userProfileInDb.setState(0);
                }
                userProfile = userProfileInDb;
            }
            else
            {
                userProfile.setState(0);
            }
            sendMessage(4063, HttpURLConnection.HTTP_OK, userProfile);
        }
        else
        {
            sendMessage(4063, msg.arg1, msg.obj);
        }
    }

    /**
     * Both branches forward; the OK branch only narrows obj to SimpleNemoInfo.
     */
    private void handleQueryNemoNumberResp(Message msg)
    {
        if (msg.arg1 == HttpURLConnection.HTTP_OK)
        {
            sendMessage(Msg.Business.BS_QUERY_NEMO_BY_NUMBER, HttpURLConnection.HTTP_OK, (SimpleNemoInfo) msg.obj);
        }
        else
        {
            sendMessage(Msg.Business.BS_QUERY_NEMO_BY_NUMBER, msg.arg1, msg.obj);
        }
    }

    /**
     * The key event and its favorite mark are updated whenever the reply bundle has a displayName,
     * regardless of arg1. The file id goes to the screens in arg2, cast to int.
     */
    private void handleSetFavorityResponse(Message msg)
    {
        Bundle bundle = msg.getData();
        long fileId = bundle.getLong("fileId");
        String displayName = bundle.getString("displayName");
        boolean openToCircle = bundle.getBoolean("openToCircle");
        if (displayName != null)
        {
            mDatabaseAccessor.updateKeyNemoEvent(fileId, displayName, openToCircle);
            mDatabaseAccessor.updateEventFavorities(fileId, true);
        }
        sendMessage(Msg.Business.BS_SET_FAVORITY_RESPONSE, msg.arg1, (int) fileId, msg.obj);
    }

    /**
     * On success the VOD files from the list are saved and the screens get a payload-free sync
     * message. Code 3 is recorded in dataRecorder either way.
     */
    private void handleSyncRecordingListResponse(Message msg)
    {
        if (msg.arg1 == HttpURLConnection.HTTP_OK)
        {
            ArrayList<VodFile> vodFiles = msg.getData().getParcelableArrayList("business.response.list.data");
            mDatabaseAccessor.saveRecordingFiles(vodFiles);
            sendMessage(Msg.Business.BS_RECORDING_FILE_RESPONSE_SYNC, msg.arg1, null);
        }
        else
        {
            sendMessage(Msg.Business.BS_RECORDING_FILE_RESPONSE_SYNC, msg.arg1, msg.obj);
        }
        dataRecorder.add(3);
    }

    /**
     * Homeless VOD files are saved the same way under their own result code, and nothing is
     * recorded in dataRecorder.
     */
    private void handleSyncHomelessVodResponse(Message msg)
    {
        if (msg.arg1 == HttpURLConnection.HTTP_OK)
        {
            ArrayList<VodFile> vodFiles = msg.getData().getParcelableArrayList("business.response.list.data");
            mDatabaseAccessor.saveRecordingFiles(vodFiles);
            sendMessage(Msg.Business.BS_HOMOLESS_VOD_RESPONSE_SYNC, msg.arg1, null);
        }
        else
        {
            sendMessage(Msg.Business.BS_HOMOLESS_VOD_RESPONSE_SYNC, msg.arg1, msg.obj);
        }
    }

    /**
     * A null promotion means none runs: all stored promotions are deleted and the screens get
     * BS_STOP_PROMOTION. A promotion with an empty activity URL is neither stored nor announced.
     * Otherwise promotions with another start time are deleted before it is stored and sent.
     */
    private void handleSyncPromotionResponse(Message msg)
    {
        if (msg.arg1 == HttpURLConnection.HTTP_OK)
        {
            Promotion promotion = (Promotion) msg.obj;
            if(promotion == null){
            	mDatabaseAccessor.deleteAllPromotions();
            	Message message = Message.obtain();
                message.obj = null;
                message.what =  Msg.Business.BS_STOP_PROMOTION;
                sendMessage2Activity(message);
            }else{
	            if (!TextUtils.isEmpty(promotion.getActivityUrl()))
	            {
	            	mDatabaseAccessor.deleteOtherPromotionsExclude(promotion.getStartTime());
	            	mDatabaseAccessor.createOrUpdatePromotion(promotion);
	            	sendMessage(Msg.Business.BS_PROMOTION_RESPONSE, msg.arg1, promotion);
	            }
            }
        }
        else
        {
            sendMessage(Msg.Business.BS_PROMOTION_RESPONSE, msg.arg1, msg.obj);
        }
    }

    /**
     * Each JSON key event keeps the played flag of its stored copy, looked up by file id. It is
     * marked favorite when a stored VOD file has the same id as the event. An empty or missing
     * list, or a failed reply, sends nothing.
     */
    private void handleSyncNemoKeyEventsResponse(Message msg)
    {
        if (msg.arg1 == HttpURLConnection.HTTP_OK)
        {
            List<String> keyEvents = msg.getData().getStringArrayList("business.response.list.data");
            if (keyEvents != null && keyEvents.size() > 0)
            {
                List<VodFile> recordFiles = mDatabaseAccessor.getVodFiles();
                List<KeyNemoEvent> keyNemoEvents = new ArrayList<KeyNemoEvent>();
                for (String jsonEvent : keyEvents)
                {
                    KeyNemoEvent KeyEvent = JsonUtil.toObject(jsonEvent, KeyNemoEvent.class);
                    KeyNemoEvent localEvent = mDatabaseAccessor.queryKeyEventById(KeyEvent.getFileId());
                    if (localEvent != null)
                    {
                        KeyEvent.setPlayed(localEvent.isPlayed());
                    }
                    for (VodFile recordFile : recordFiles)
                    {
                        if (recordFile.getId() == KeyEvent.getId())
                        {
                            KeyEvent.setFavority(true);
                            break;
                        }
                    }
                    keyNemoEvents.add(KeyEvent);
                }
                // All merged events are written in one call, then the screens are told once.
                mDatabaseAccessor.updatedAllKeyEvents(keyNemoEvents);
                sendMessage(Msg.Business.SYNC_NEMO_KEY_EVENTS_RESP, msg.arg1, null);
            }
        }
    }

    /**
     * Rebuilds one circle from the server. Its stored members are cleared first, then missing
     * manager, device and member profiles are created, and each user and device membership is
     * stored with its privacy rule. The target device is saved with type 2 and marked as seen.
     * Failed replies change nothing.
     */
    private void handleNemoCircleLoaded(Message msg)
    {
        LogWriter.info("db", "handleNemoCircleLoaded enter");
        if (msg.arg1 == HttpURLConnection.HTTP_OK)
        {
            // parse nemo circle
            NemoCircleRestData nemoCircleRestData = (NemoCircleRestData) msg.obj;
            NemoCircle nemoCircle = new NemoCircle();
            nemoCircle.setId(nemoCircleRestData.getId());
            nemoCircle.setManager(nemoCircleRestData.getManager());
            nemoCircle.setNemo(nemoCircleRestData.getNemo());

            // clear circle
            mDatabaseAccessor.deleteNemoCircleData(nemoCircle.getId(), false);

            // create or update circle
            UserProfile circleManager = mDatabaseAccessor.getContactById(nemoCircle.getManager().getId());
            if (circleManager == null)
            {
                circleManager = nemoCircle.getManager();
                mDatabaseAccessor.createOrUpdateContact(circleManager);
            }
            // A stored device is reused so its local fields survive; only its type and seen flag
            // are changed.
            UserDevice device = mDatabaseAccessor.getDeviceById(nemoCircle.getNemo().getId());
            if (device == null)
                device = nemoCircle.getNemo();
            device.setType(2);
            device.setSeenDevice(true);
            mDatabaseAccessor.createOrUpdateDevice(device);
            mDatabaseAccessor.createOrUpdateNemoCircle(nemoCircle);

            // create or update user circle
            if (nemoCircleRestData.getUsers() != null)
            {
                for (CommunityUser communityUser : nemoCircleRestData.getUsers())
                {
                    UserProfile userProfile = mDatabaseAccessor.getContactById(communityUser.getUser().getId());
                    if (userProfile == null)
                    {
                        userProfile = communityUser.getUser();
                        mDatabaseAccessor.createOrUpdateContact(userProfile);
                    }
                    UserNemoCircle userNemoCircle = new UserNemoCircle();
                    userNemoCircle.setUser(userProfile);
                    userNemoCircle.setCircle(nemoCircle);
                    for (CommunityRules rules : communityUser.getRules())
                    {
                        if (rules.getAuthName().equalsIgnoreCase("privacy"))
                            userNemoCircle.setPrivacy(rules.getAuthValue());
                    }
                    mDatabaseAccessor.createOrUpdateUserNemoCircle(userNemoCircle);
                }
            }

            // create or update device circle
            if (nemoCircleRestData.getNemos() != null)
            {
                for (CommunityNemo communityNemo : nemoCircleRestData.getNemos())
                {
                    UserDevice nemo = mDatabaseAccessor.getDeviceById(communityNemo.getNemo().getId());
                    if (nemo == null)
                    {
                        nemo = communityNemo.getNemo();
                        mDatabaseAccessor.createOrUpdateDevice(nemo);
                    }
                    DeviceNemoCircle deviceNemoCircle = new DeviceNemoCircle();
                    deviceNemoCircle.setDevice(nemo);
                    deviceNemoCircle.setCircle(nemoCircle);
                    deviceNemoCircle.setAdminDisplayName(communityNemo.getAdminDisplayName());
                    deviceNemoCircle.setNemoNumber(communityNemo.getNemoNumber());
                    for (CommunityRules rules : communityNemo.getRules())
                    {
                        if (rules.getAuthName().equalsIgnoreCase("privacy"))
                            deviceNemoCircle.setPrivacy(rules.getAuthValue());
                    }
                    mDatabaseAccessor.createOrUpdateDeviceNemoCircle(deviceNemoCircle);
                }
            }
            sendMessage(Msg.Business.BS_NEMO_CIRCLE_LOADED, null);
        }
        LogWriter.info("db", "handleNemoCircleLoaded exit");
    }

    /**
     * arg2 carries the device id. Each album record is rebuilt with it, its items are linked back
     * to it, and it is stored with the true flag, while notifications pass false. The screens are
     * told after any success, even an empty list.
     */
    private void handleSyncAlbumResponse(Message msg)
    {
        LogWriter.info("db", "handleNemoAlbumLoaded enter");
        if (msg.arg1 == HttpURLConnection.HTTP_OK)
        {
            List<AlbumRestData> Albums = (ArrayList<AlbumRestData>) msg.obj;
            int nemoId = msg.arg2;
            if (Albums != null && Albums.size() > 0)
            {
                for (AlbumRestData restData : Albums)
                {
                    Album album = new Album();
                    album.setRecordid(restData.getRecordid());
                    album.setChannel(restData.getChannel());
                    album.setNemoid(nemoId);
                    album.setOperator(restData.getOperator());
                    album.setCount(restData.getCount());
                    album.setTimestamp(restData.getTimestamp());
                    for (AlbumItem albumItem : restData.getItems())
                    {
                        albumItem.setRecordid(restData.getRecordid());
                        albumItem.setAlbum(album);
                    }
                    mDatabaseAccessor.createOrUpdateAlbumAndItems(true, album, restData.getItems());
                }
            }
            sendMessage(Msg.Business.BS_NEMO_ALBUM_LOADED, null);
        }
        LogWriter.info("db", "handleNemoAlbumLoaded exit");
    }

    public void handleDeleteAlbumFromNemoResponse(Message msg)
    {
        if (msg.arg1 == HttpURLConnection.HTTP_OK)
        {
            String recordId = (String) msg.obj;
            mDatabaseAccessor.deleteAlbum(recordId);
        }
        sendMessage(Msg.Business.BS_DELETE_ALBUM_FROM_NEMO, msg.arg1, msg.obj);
    }

    /**
     * Albums not stored locally are ignored, so a repeated delete notice sends nothing.
     */
    private void handleDeleteAlbumFromNemoByNotification(NotificationContent notificationContent)
    {
        Album album = mDatabaseAccessor.queryAlbumByRecordId(notificationContent.getRecordid());
        if (album != null)
        {
            mDatabaseAccessor.deleteAlbum(album.getRecordid());
            sendMessage(Msg.Business.BS_DELETE_ALBUM_FROM_NEMO, HttpURLConnection.HTTP_OK, album);
        }
    }

    /**
     * Stores a new album from a notification, then drops the matching pending upload record.
     * deleteOnExit only marks each local file for deletion when the VM ends. Errors while clearing
     * the upload are ignored, so the album is still announced.
     */
    private void handleAddAlbumRecord(NotificationContent notificationContent)
    {
        Album album = AlbumDataBuilder.buildAlbum(notificationContent);
        List<AlbumItem> items = AlbumDataBuilder.buildAlbumItems(album, notificationContent);
        mDatabaseAccessor.createOrUpdateAlbumAndItems(false, album, items);
        mDatabaseAccessor.getLoginResponse();
        try
        {
            UploadFile uploadFile = mDatabaseAccessor.queryUploadFile(album.getNemoid(), album.getRecordid());
            if (uploadFile != null)
            {
                List<String> filepaths = uploadFile.getUploadFiles();
                for (String path : filepaths)
                {
                    new File(path).deleteOnExit();
                }
                mDatabaseAccessor.deleteUploadFile(album.getNemoid(), album.getRecordid());
            }
        }
        catch (Exception e)
        {
        }

        // Only albums added by another user raise a notice, worded with the item count.
        if (album.getOperator() != mDatabaseAccessor.getLoginUser().getId())
        {
            Notice notice = new Notice("ADD_RECORD_TO_ALBUM",
                    mContext.getResources().getString(R.string.notice_receive_new_album, notificationContent.getItems().size()),
                    "intent.nemo.main.activity");
            sendNoticeBarMessage(notice);
        }
        sendMessage(Msg.Business.BS_ADD_RECORD_TO_ALBUM, null);
    }

    /**
     * Prunes circles of devices the server no longer lists, stores the list, then requests circle,
     * recordings and album for each device. With local circles on devices 1, 2 and 3 and a reply
     * listing 2 and 3, only the circle of device 1 is deleted. Code 2 is recorded whether or not
     * the reply succeeded.
     */
    private void handleSyncDeviceListResponse(Message msg)
    {
        if (msg.arg1 == HttpURLConnection.HTTP_OK)
        {

            List<UserDevice> devices = msg.getData().getParcelableArrayList("business.response.list.data");

            List<NemoCircle> localCircles = mDatabaseAccessor.queryNemoCircle();
            if (localCircles != null)
            {
                List<NemoCircle> toDeleteCircles = new ArrayList<NemoCircle>();
                for (NemoCircle localCircle : localCircles)
                {
                    boolean needDel = true;
                    for (UserDevice device : devices)
                    {
                        if (localCircle.getNemo().getId() == device.getId())
                        {
                            needDel = false;
                            break;
                        }
                    }
                    if (needDel)
                    {
                        toDeleteCircles.add(localCircle);
                    }
                }
                if (toDeleteCircles.size() > 0)
                {
                    // Device ids and circle ids travel as parallel arrays, index i describing the
                    // same circle.
                    long[] deviceIds = new long[toDeleteCircles.size()];
                    long[] circleIds = new long[toDeleteCircles.size()];
                    for (int i = 0; i < toDeleteCircles.size(); i++)
                    {
                        NemoCircle circle = toDeleteCircles.get(i);
                        deviceIds[i] = circle.getNemo().getId();
                        circleIds[i] = circle.getId();
                    }
                    mDatabaseAccessor.deleteNemoCirclesWithDeviceIds(deviceIds, circleIds);
                }
            }

            mDatabaseAccessor.saveSyncDeviceListResponse(devices);
            if (devices.size() > 0)
            {
                for (UserDevice device : devices)
                {
                    mRestApiAccessor.syncNemoCircle(device.getId());
                    mRestApiAccessor.syncRecordingFiles(device.getId());
                    mRestApiAccessor.syncAlbum(device.getId());
                }
            }
            else
            {
                // With no devices no circle reply will come, so all circles are deleted and the
                // screens are told at once.
                mDatabaseAccessor.deleteAllNemoCircles();
                sendMessage(Msg.Business.BS_NEMO_CIRCLE_LOADED, null);
            }
            // Homeless VOD and promotions are synced once per device list, not once per device.
            mRestApiAccessor.syncHomelessVod();
            mRestApiAccessor.syncPromotion();
            sendMessage(Msg.Business.BS_DEVICE_SEEN_RESPONSE, null);
        }
        dataRecorder.add(2);
    }

    /**
     * Failed replies are ignored.
     */
    private void handleOperationActivityResponse(Message msg)
    {
        if (msg.arg1 == HttpURLConnection.HTTP_OK)
        {
            handleOperationActivity(msg.getData().<OperationActivity>getParcelableArrayList("business.response.list.data"));
        }
    }

    /**
     * DELETED clears the stored welcome operation and its picture. NORMAL replaces it only when
     * the operationId differs, so receiving the same operation again does not download twice.
     * Other types and statuses are skipped.
     */
    private void handleOperationActivity(List<OperationActivity> activityList)
    {
        if (activityList == null || activityList.size() == 0)
        {
            return;
        }
        for (OperationActivity aActivity : activityList)
        {
            if (aActivity.getType() == OperationActivity.OperationActivityType.WELCOME.getType())
            {
                // Created on the first welcome operation and then kept for later lists.
                if (welcomeImageManager == null)
                {
                    welcomeImageManager = new WelcomeImageManager(mContext, mDatabaseAccessor);
                }
                if (aActivity.getStatus() == OperationActivity.OperationActivityStatus.DELETED.getValue())
                {
                    mDatabaseAccessor.deleteWelcomeOperation();
                    welcomeImageManager.deleteWelcomeFile();
                }
                else if (aActivity.getStatus() == OperationActivity.OperationActivityStatus.NORMAL.getValue())
                {
                    WelcomeOperation welcomeOp = mDatabaseAccessor.queryWelcomeOperation();
                    WelcomeOperation newOp = new WelcomeOperation(aActivity);
                    if (welcomeOp == null || !welcomeOp.getOperationId().equals(newOp.getOperationId()))
                    {
                        // The old operation is deleted before the new one is saved.
                        mDatabaseAccessor.deleteWelcomeOperation();
                        mDatabaseAccessor.createOrUpdateWelcomeOperation(newOp);
                        try
                        {
                            // A malformed image URL is printed and the new operation stays stored
                            // without a picture.
                            welcomeImageManager.downloadWelcomeImage(new URL(newOp.getImage1()));
                        }
                        catch (MalformedURLException e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Failed replies are dropped without telling the screens.
     */
    private void handleSyncVodStorageSpaceResponse(Message msg)
    {
        if (msg.arg1 == HttpURLConnection.HTTP_OK)
        {
            VodStorageSpace vodStorageSpace = (VodStorageSpace) msg.obj;
            mDatabaseAccessor.saveVodStorageSpaceResponse(vodStorageSpace);
        }
    }

    /**
     * A missing list still reports success to the screens. Code 1 is recorded either way.
     */
    private void handleSyncContactResponse(Message msg)
    {
        if (msg.arg1 == HttpURLConnection.HTTP_OK)
        {
            ArrayList<UserProfile> contacts = msg.getData().getParcelableArrayList("business.response.list.data");
            if (contacts != null)
            {
                mDatabaseAccessor.saveContactList(contacts);
            }

            sendMessage(4062, msg.arg1, null);
        }
        else
        {
            sendMessage(4062, msg.arg1, msg.obj);
        }
        dataRecorder.add(1);
    }

    /**
     * Friend requests are stored as requested contacts and as user notifications, then the screens
     * refresh the notification list. false is passed to createOrUpdateUserNotification here, while
     * live FRIEND_REQ events pass true.
     */
    private void handleSyncContactRequestedResponse(Message msg)
    {
        if (msg.arg1 == HttpURLConnection.HTTP_OK)
        {
            List<FriendReqData> reqList = msg.getData().getParcelableArrayList("business.response.list.data");
            if (reqList != null)
            {
                List<UserProfile> contacts = new ArrayList<UserProfile>();
                for (FriendReqData req : reqList)
                {
                    UserProfile user = new UserProfile();
                    user.setProfilePicture(req.getProfilePicture());
                    user.setDisplayName(req.getDisplayName());
                    user.setId(req.getId());
                    user.setCellPhone(req.getCellPhone());
                    contacts.add(user);
                }
                mDatabaseAccessor.saveContactsRequested(contacts);

                for (FriendReqData req : reqList)
                {
                    UserNotification notification = NotificationDataBuilder.buildFriendReq(mContext, req, mDatabaseAccessor.getLoginUser());
                    mDatabaseAccessor.createOrUpdateUserNotification(notification, false);
                }
            }
            sendNotificationsMessage(null);
        }
    }

    /**
     * For each request to add a device by its number, the requester is stored and a device
     * notification built, then the list is refreshed once.
     */
    private void handleSyncNemoRequestedResponse(Message msg)
    {
        if (msg.arg1 == HttpURLConnection.HTTP_OK)
        {
            List<NemoReqInfo> reqList = msg.getData().getParcelableArrayList("business.response.list.data");
            if (reqList != null)
            {

                for (NemoReqInfo req : reqList)
                {
                    UserProfile user = NotificationDataBuilder.buildRequester(req);
                    mDatabaseAccessor.saveRequestedByNemoNumber(user);
                    NemoNotification notification = NotificationDataBuilder.buildNemoReqByNumber(mContext, req);
                    mDatabaseAccessor.createOrUpdateNemoNotification(notification, false);
                }

            }
            sendNotificationsMessage(null);
        }
    }

    /**
     * Invitations are stored exactly like friend requests, as contacts and user notifications.
     */
    private void handleSyncInviteRequestedResponse(Message msg)
    {
        if (msg.arg1 == HttpURLConnection.HTTP_OK)
        {
            List<FriendReqData> reqList = msg.getData().getParcelableArrayList("business.response.list.data");
            if (reqList != null)
            {
                List<UserProfile> contacts = new ArrayList<UserProfile>();
                for (FriendReqData req : reqList)
                {
                    UserProfile user = new UserProfile();
                    user.setProfilePicture(req.getProfilePicture());
                    user.setDisplayName(req.getDisplayName());
                    user.setId(req.getId());
                    user.setCellPhone(req.getCellPhone());
                    contacts.add(user);
                }
                mDatabaseAccessor.saveContactsRequested(contacts);

                for (FriendReqData req : reqList)
                {
                    UserNotification notification = NotificationDataBuilder.buildFriendReq(mContext, req, mDatabaseAccessor.getLoginUser());
                    mDatabaseAccessor.createOrUpdateUserNotification(notification, false);
                }
                // 4071 is sent only when a request list was present; it carries the inviters as
                // profiles, the form the invitation screen lists.
                sendMessage(4071, msg.arg1, contacts);
            }
            sendNotificationsMessage(null);
        }
    }

    /**
     * The user config is stored on success; nothing goes to the screens.
     */
    private void handleSyncUserConfigRequestedResponse(Message msg)
    {
        if (msg.arg1 == HttpURLConnection.HTTP_OK)
        {
            UserConfig userConfig = (UserConfig) msg.obj;
            mDatabaseAccessor.saveUserConfigResponse(userConfig);
        }
    }

    /**
     * On success the helper is set up for the user before saving, and the response is stored under
     * the fixed id 1 with the current server address. The screens then get it, and init starts the
     * logged-in work. The credential store done by handleLoginUser does not happen here.
     */
    private void handleLoginResponse(Message msg)
    {
        if (msg.arg1 == HttpURLConnection.HTTP_OK)
        {
            LoginResponse loginResponse = (LoginResponse) msg.obj;
            mDatabaseAccessor.initDbHelper(loginResponse.getUserProfile().getId());
            loginResponse.setId(1);
            loginResponse.setServerUrl(Uris.getServerAddress());
            mDatabaseAccessor.saveLoginResponse(loginResponse);
            // The statistics module takes the user of its uploads from here.
            RxBus.get().post("BS_UPDATE_LOGIN_RESPONSE", loginResponse);
            sendMessage(Msg.Business.BS_LOGIN_RESPONSE, msg.arg1, loginResponse);
            init();
        }
        else
        {
            sendMessage(Msg.Business.BS_LOGIN_RESPONSE, msg.arg1, msg.obj);
        }
    }

    /**
     * Both branches forward; the OK branch only narrows obj to String.
     */
    private void handleAddNemoByNumberResp(Message msg)
    {
        if (msg.arg1 == HttpURLConnection.HTTP_OK)
        {
            sendMessage(Msg.Business.BS_ADD_NEMO_BY_NUMBER, HttpURLConnection.HTTP_OK, (String) msg.obj);
        }
        else
        {
            sendMessage(Msg.Business.BS_ADD_NEMO_BY_NUMBER, msg.arg1, msg.obj);
        }
    }

    private void handleAgreeAddNemoReqResp(Message msg)
    {
        if (msg.arg1 == HttpURLConnection.HTTP_OK)
        {
            sendMessage(Msg.Business.BS_AGREE_ADD_NEMO_REQ, HttpURLConnection.HTTP_OK, (String) msg.obj);
        }
        else
        {
            sendMessage(Msg.Business.BS_AGREE_ADD_NEMO_REQ, msg.arg1, msg.obj);
        }
    }

    private void handleAddOrBindNemoByCodeResp(Message msg)
    {
        if (msg.arg1 == HttpURLConnection.HTTP_OK)
        {
            // The OK result comes in three shapes: an Integer, a SimpleNemoInfo, or anything else.
            // All are sent as 4111 once, and only the Integer case also resyncs the devices.
            if (msg.obj instanceof Integer)
            {
                sendMessage(Msg.Business.BS_ADD_OR_BIND_NEMO_BY_CODE_RESPONSE, HttpURLConnection.HTTP_OK, (int) msg.obj);
                mRestApiAccessor.syncDevicesList(); // sync circle
            }
            else if (msg.obj instanceof SimpleNemoInfo)
            {
                sendMessage(Msg.Business.BS_ADD_OR_BIND_NEMO_BY_CODE_RESPONSE, HttpURLConnection.HTTP_OK, (SimpleNemoInfo) msg.obj);
            }
            else
            {
                sendMessage(Msg.Business.BS_ADD_OR_BIND_NEMO_BY_CODE_RESPONSE, HttpURLConnection.HTTP_OK, msg.obj);
            }
        }
        else
        {
            sendMessage(Msg.Business.BS_ADD_OR_BIND_NEMO_BY_CODE_RESPONSE, msg.arg1, msg.obj);
        }
    }

    /**
     * Clears dataRecorder, then fires each per-user sync in turn. Requests are only started here,
     * and each reply is handled later by its code. Server config comes first, and the
     * last-notify-time reply is what starts push.
     */
    private void syncUserRelatedData()
    {
        LogWriter.info("db", "syncUserRelatedData >>");
        dataRecorder.clear();
        mRestApiAccessor.getServerConfig();
        mRestApiAccessor.syncContact();
        LogWriter.info("syncUserRelatedData syncContact");
        mRestApiAccessor.syncDevicesList();
        LogWriter.info("syncUserRelatedData syncDevicesList");

        mRestApiAccessor.applyVodServer();
        LogWriter.info("syncUserRelatedData applyVodServer");
        mRestApiAccessor.syncContactsRequested();
        LogWriter.info("syncUserRelatedData syncContactsRequested");
        mRestApiAccessor.syncNemosRequested();
        LogWriter.info("syncUserRelatedData syncNemosRequested");
        mRestApiAccessor.syncVodStorageSpace();
        LogWriter.info("syncUserRelatedData syncVodStorageSpace");
        mRestApiAccessor.syncNemoKeyEvents();
        LogWriter.info("syncUserRelatedData syncNemoKeyEvents");
        mRestApiAccessor.syncLastNotifyTime();
        LogWriter.info("syncUserRelatedData syncLastNotifyTime");
        
        mRestApiAccessor.syncUserConfig();
        
        LogWriter.info("syncUserRelatedData syncUserConfig");
        mRestApiAccessor.syncOperationActivity();
        LogWriter.info("syncUserRelatedData syncOperationActivity");
        LogWriter.info("db", "syncUserRelatedData <<");
    }

    /**
     * Needs a stored login response, whose identity goes with the two passwords from the bundle.
     */
    public void changePassword(Message msg)
    {
        LoginResponse loginResponse = mDatabaseAccessor.getLoginResponse();
        String identity = loginResponse.getIndentity();
        Bundle bundle = msg.getData();
        String oldPasswd = bundle.getString("oldPwd");
        String newPasswd = bundle.getString("newPwd");
        mRestApiAccessor.changePassword(oldPasswd, newPasswd, identity);
    }

    /**
     * The identifier, device ids and privacy rules are read from the bundle and passed on
     * unchanged.
     */
    public void inviteFriend(Message msg)
    {
        Bundle bundle = msg.getData();
        String identifier = bundle.getString("identifier");
        long[] nemoIds = bundle.getLongArray("nemos");
        NemoPrivacy rules = bundle.getParcelable("rules");
        mRestApiAccessor.inviteFriend(identifier, nemoIds, rules);
    }

    /**
     * The user id is sent as its decimal string.
     */
    public void agreeInviteFriend(Message msg)
    {
        Bundle bundle = msg.getData();
        long userId = bundle.getLong("userId");
        mRestApiAccessor.agreeInviteReq(Long.toString(userId));
    }

    /**
     * friendUserId is read as a long here; agreeFriendReq reads the same key as a String.
     */
    public void addFriend(Message msg)
    {
        Bundle bundle = msg.getData();
        long friendUserId = bundle.getLong("friendUserId");
        String message = bundle.getString("message");
        long[] nemoIds = bundle.getLongArray("nemoIds");
        NemoPrivacy rules = bundle.getParcelable("rules");

        mRestApiAccessor.addFriend(friendUserId, message, nemoIds, rules);
    }

    public void checkVerificationCode(Message msg)
    {
        Bundle bundle = msg.getData();
        String phone = bundle.getString("phone");
        String verificationcode = bundle.getString("code");
        mRestApiAccessor.checkVerificationCode(phone, verificationcode);
    }

    /**
     * The reset takes the account, the verification code and the new password.
     */
    public void changePasswordReset(Message msg)
    {
        Bundle bundle = msg.getData();
        String phone = bundle.getString("account");
        String verificationCode = bundle.getString("verificationCode");
        String newPassword = bundle.getString("newPassword");
        mRestApiAccessor.changePasswordReset(phone, verificationCode, newPassword);
    }

    /**
     * Phone number, device serial and channel are read from the bundle as strings.
     */
    public void sendAVCodeRestPWD(Message msg)
    {
        Bundle bundle = msg.getData();
        String phone = bundle.getString("phoneNumber");
        String deviceSN = bundle.getString("deviceSn");
        String channel = bundle.getString("channel");
        mRestApiAccessor.sendActivationCodeForResetPwd(phone, deviceSN, channel);
    }

    /**
     * Uris keeps the key and user id for later requests. Without a profile the user id is left as
     * it was.
     */
    public void configUri(LoginResponse loginResponse)
    {
        Uris.setSecureKey(loginResponse.getSecurityKey());
        if (loginResponse.getUserProfile() != null)
        {
            Uris.setUserid(loginResponse.getUserProfile().getId());
        }
    }

    /**
     * Uploads crash logs found on the device, through UploadLogUtil to the debug log upload
     * address and through CrashHttpSender to the crash address.
     */
    public void checkCrashLog()
    {
        UploadLogUtil.UploadType uploadType = UploadLogUtil.UploadType.UploadTypeCrashWithLog;
        UploadLogUtil uploadLogUtil = new UploadLogUtil(null, null, Uris.getDebugLogUpload().toString(), uploadType);
        uploadLogUtil.checkCrashAndUploadLogs();
        CrashHttpSender.getInstance().checkAndSendCrashFiles(mContext, Uris.getCrash());
    }

    /**
     * All three overloads build a fresh Message for the activity proxy; arguments not given are 0.
     */
    @Override
    public void sendMessage(int what, Object obj)
    {
        sendMessage(what, 0, 0, obj);
    }

    @Override
    public void sendMessage(int what, int arg1, Object obj)
    {
        sendMessage(what, arg1, 0, obj);
    }

    @Override
    public void sendMessage(int what, int arg1, int arg2, Object obj)
    {
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = obj;
        msg.arg1 = arg1;
        msg.arg2 = arg2;
        sendMessage2Activity(msg);
    }

    /**
     * Sends nothing when the version name is "debug" or obj is null. Without a stored login the
     * device text becomes 0:Android:null: then the version name. For device 42 it begins
     * 42:Android: followed by the display name.
     */
    private void reportEvent(Message msg)
    {
        if (!"debug".equals(mVersionName))
        {
            long deviceId = 0;
            String userName = null;
            ReportEvent event = null;
            if (msg.obj == null)
            {
                return;
            }
            LoginResponse response = mDatabaseAccessor.getLoginResponse();
            if (response != null)
            {
                deviceId = response.getUserDevice().getId();
                userName = response.getUserProfile().getDisplayName();
            }
            event = (ReportEvent) msg.obj;
            if (null == event)
                return;
            event.setDevice(deviceId + ":Android:" + userName + ":" + mVersionName);
            mRestApiAccessor.reportEvent(event);
        }
    }

    /**
     * Sends obj's string form as it is, skipped under the "debug" version name like reportEvent.
     */
    private void eventReport(Message msg)
    {
        if (!"debug".equals(mVersionName))
        {
            if (msg.obj == null)
                return;
            mRestApiAccessor.reportEvent(msg.obj.toString());
        }
    }

    /**
     * Adds the fields every report carries and sends it through the event report under its
     * collection name.
     */
    private void reportCollection(String collection, Map<String, Object> content)
    {
        // For REPORT_APP_STATUS the JSON keeps insertion order: collection, then content with
        // status, deviceid and userid, followed by version, timestamp, mf, model, osversion and
        // osapi.
        content.put("version", "1.0");
        content.put("timestamp", System.currentTimeMillis());
        content.put("mf", Build.MANUFACTURER);
        content.put("model", Build.MODEL);
        content.put("osversion", Build.VERSION.RELEASE);
        content.put("osapi", Build.VERSION.SDK_INT);
        Map<String, Object> report = new LinkedHashMap<String, Object>();
        report.put("collection", collection);
        report.put("content", content);
        Message event = Message.obtain();
        event.obj = JsonUtil.toJson(report);
        // Going through eventReport applies the same debug-version check.
        eventReport(event);
    }

    /**
     * Runs only when log upload is enabled. uploadFileType 1 uploads a dump and any other value
     * uploads the logs, each with the comment text.
     */
    private void onUploadFile(Message msg)
    {
        if (AppConfig.isLogUploadEnabled())
        {
            Bundle bundle = msg.getData();
            int uploadFileType = bundle.getInt("uploadFileType");
            UploadLogUtil.UploadType uploadType = UploadLogUtil.UploadType.UploadTypeLog;

            if (uploadFileType == 1)
            {
                uploadType = UploadLogUtil.UploadType.UploadTypeDump;
            }

            String commentString = bundle.getString("uploadComments");
            new UploadLogUtil(null, null, Uris.getDebugLogUpload().toString(), uploadType).startZipUploadLogs(commentString);
        }
    }

    // Returns true when any provision value changed
    private boolean readProvFromPref(){
    	// Every value is compared and copied; it does not stop at the first difference. With debug
    	// off and a provision call rate of 1024, the default 512 differs, so 512 is set and true
    	// is returned.
    	boolean needSend = false;
    	boolean enableDba = getEnableDba();
    	if(enableDba != mProvision.isEnableDba()){
    		mProvision.setEnableDba(enableDba);
    		needSend = true;
    	}
    	int callRate = getCallRate();
    	if(callRate != mProvision.getCallRate()){
    		mProvision.setCallRate(callRate);
       		needSend = true;
    	}
    	boolean enableIce = getEnableIce();
    	if(enableIce != mProvision.isEnableIce()){
    		mProvision.setEnableIce(enableIce);
       		needSend = true;
    	}
    	String iceStunServer = getIceStunServer();
    	if(!mProvision.getStunServer().equals(iceStunServer)){
    		mProvision.setStunServer(iceStunServer);
       		needSend = true;
    	}
    	int iceRto = this.getIceRto();
    	if(mProvision.getIceRto() != iceRto){
    		mProvision.setIceRto(iceRto);
       		needSend = true;
    	}
    	int iceRc = getIceRc();
    	if(mProvision.getIceRc() != iceRc){
    		mProvision.setIceRc(iceRc);
       		needSend = true;
    	}
    	int iceRm = getIceRm();
    	if(mProvision.getIceRm() != iceRm){
    		mProvision.setIceRm(iceRm);
       		needSend = true;
    	}
    	return needSend;
    }
    /**
     * Each getter returns the debug preference only while debugging is enabled, otherwise a fixed
     * default: call rate 512, ICE on, DBA on, empty stun server, RTO 500, RC 5, RM 16.
     */
    private int getCallRate(){
    	int comCallRate = 512;
        if (mDebugPref.isDebugEnabled())
        {
        	comCallRate = mDebugPref.getCallRate();
        }
        return comCallRate ;
    }
    private boolean getEnableIce(){
    	boolean enableIce = true;
        if (mDebugPref.isDebugEnabled())
        {
        	enableIce = mDebugPref.getEnableIce();
        }
        return enableIce;
    }
    private boolean getEnableDba(){
    	boolean enableDba = true;
        if (mDebugPref.isDebugEnabled())
        {
            enableDba = mDebugPref.getEnableDba();
        }
        return enableDba;
    }
    private String getIceStunServer(){
    	String iceStunServer = "";
        if (mDebugPref.isDebugEnabled())
        {
        	iceStunServer = mDebugPref.getIceStunServer();
        }
    	return iceStunServer;
    }
    private int getIceRto(){
    	int rto = 500;
        if (mDebugPref.isDebugEnabled())
        {
        	rto = mDebugPref.getIceRto();
        }
        return rto;
    }
    private int getIceRc(){
    	int rc = 5;
        if (mDebugPref.isDebugEnabled())
        {
        	rc = mDebugPref.getIceRc();
        }
        return rc;
    }
    private int getIceRm(){
    	int rm = 16;
        if (mDebugPref.isDebugEnabled())
        {
        	rm = mDebugPref.getIceRm();
        }
        return rm;
    }
    /**
     * The call module gets the whole provision as one JSON string under BS_SET_CALL_CONFIG, never
     * single fields.
     */
    private void sendProvision()
    {
        Message msg = Message.obtain();
        msg.what = Msg.Business.BS_SET_CALL_CONFIG;
        msg.obj = JsonUtil.toJson(mProvision);
        sendMessage2Call(msg);
    }

    public void updateUserKickedOutPrompt(String alterStr)
    {
        mDatabaseAccessor.updateUserKickedOutPrompt(alterStr);
    }

    /**
     * On success the current user's name is updated locally before the screens get 4066.
     */
    private void handleUpdateDisplayName(Message msg)
    {
        if (msg.arg1 == HttpURLConnection.HTTP_OK)
        {
            String displayName = (String) msg.obj;
            mDatabaseAccessor.updateCurrentUserDisplayName(displayName);
            sendMessage(4066, HttpURLConnection.HTTP_OK, null);
        }
        else
        {
            sendMessage(4066, msg.arg1, msg.obj);
        }
    }

    /**
     * On success the config is stored and both arg1 and arg2 carry HTTP_OK.
     */
    private void handleUpdateUserDeviceConfig(Message msg)
    {
        if (msg.arg1 == HttpURLConnection.HTTP_OK)
        {
            Config config = (Config) msg.obj;
            mDatabaseAccessor.createOrUpdateUserDeviceConfig(config);
            sendMessage(Msg.Business.BS_UPDATE_USER_DEVICE_CONFIG_RESPONSE, HttpURLConnection.HTTP_OK, msg.arg1, msg.obj);
        }
        else
        {
            sendMessage(Msg.Business.BS_UPDATE_USER_DEVICE_CONFIG_RESPONSE, msg.arg1, msg.obj);
        }
    }

    /**
     * friendUserId is read as a String; Bundle.getString gives null when the sender stored a long.
     */
    public void agreeFriendReq(Message msg)
    {
        Bundle bundle = msg.getData();
        String friendUserId = bundle.getString("friendUserId");
        long[] nemoIds = bundle.getLongArray("nemoIds");
        mRestApiAccessor.agreeFriendReq(friendUserId, nemoIds);
    }

    /**
     * On success the path of the new picture is saved on the current user and sent back to the
     * screens.
     */
    public void handleUploadProfilePicture(Message msg)
    {
        if (msg.arg1 == HttpURLConnection.HTTP_OK)
        {
            String path = (String) msg.obj;
            mDatabaseAccessor.updateCurrentUserProfilePicture(path);
            sendMessage(4067, HttpURLConnection.HTTP_OK, path);
        }
        else
        {
            sendMessage(4067, msg.arg1, msg.obj);
        }
    }

    /**
     * On success the device list is synced again, so the device and its circle show the new
     * manager.
     */
    private void handleChangeManagerResult(Message msg)
    {
        if (msg.arg1 == HttpURLConnection.HTTP_OK)
        {
            mRestApiAccessor.syncDevicesList();
        }
        sendMessage(Msg.Business.BS_CHANGE_MANAGER_RESULT, msg.arg1, null);
    }

    /**
     * Both the query (6032) and the change (6034) answer the device's settings, which are kept
     * for the logged-in user; then each is reported.
     */
    private void handleNemoConfigResponse(Message msg)
    {
        UserProfile loginUser = mDatabaseAccessor.getLoginUser();
        if (msg.arg1 == HttpURLConnection.HTTP_OK && msg.obj instanceof String && loginUser != null)
        {
            // init set localConfigPreference's version to the logged-in user.
            localConfigPreference.saveNemoConfig(msg.getData().getLong("nemoId"), (String) msg.obj);
        }
        sendMessage(msg.what, msg.arg1, null);
    }

    /**
     * The latest network advice of each device, from NEMO_NETTOOL_ADVICE notifications.
     */
    private final Map<Long, NemoNettoolAdvice> nemoNettoolAdvices = new ConcurrentHashMap<Long, NemoNettoolAdvice>();

    /**
     * Returns null when no advice has come for the device since startup.
     */
    public NemoNettoolAdvice getUnreadNemoNettoolAdvice(long nemoId)
    {
        return nemoNettoolAdvices.get(nemoId);
    }

    /**
     * A later advice replaces the earlier one for the same device. The push event's timestamp
     * becomes its create time.
     */
    private void handleNemoNettoolAdvice(NotificationContent content, long timestamp)
    {
        NemoNettoolAdvice advice = new NemoNettoolAdvice();
        advice.setId(content.getAdviceId());
        advice.setAdviceType(content.getAdviceType());
        advice.setNemoId(content.getNemoid());
        advice.setCreateTime(timestamp);
        nemoNettoolAdvices.put(advice.getNemoId(), advice);
    }

    /**
     * Puts the number of unread notifications on the launcher icon.
     */
    private void updateBadge()
    {
        List<Notification> unread = mDatabaseAccessor.getNotificationByReadStatus(0);
        ContactListFragment.updateBadge(mContext, unread == null ? 0 : unread.size());
    }

    /**
     * deviceId goes straight to the database update, then the screens refresh the notification
     * list.
     */
    public void updateNotifsToHasRead(Long deviceId)
    {

        mDatabaseAccessor.updateNotifsToHasRead(deviceId);
        sendNotificationsMessage(null);
    }

    /**
     * The screens get a BS_REAL_NOTIFICATION with null, the same refresh signal
     * sendNotificationsMessage(null) sends.
     */
    public void updateNemoNotificationToHasFinished(NemoNotification nemoNotification)
    {
        DatabaseAccessor dbAccessor = getDbAccessor();
        dbAccessor.updateNemoNotificationToHasFinished(nemoNotification);
        Message message = Message.obtain();
        message.obj = null;
        message.what = Msg.Business.BS_REAL_NOTIFICATION;
        sendMessage2Activity(message);

    }

    /**
     * Reports to the event log what the user did with a promotion.
     */
    private void reportPromotion(String type, String msgId)
    {
        java.util.Map<String, Object> content = new java.util.LinkedHashMap<String, Object>();
        content.put("type", type);
        UserDevice device = mDatabaseAccessor.getLoginDevice();
        content.put("deviceid", device == null ? 0 : device.getId());
        UserProfile user = mDatabaseAccessor.getLoginUser();
        // Without a logged-in user nothing is reported; a missing device only puts 0.
        if (user == null)
        {
            return;
        }
        content.put("userid", user.getId());
        content.put("msgid", msgId);
        java.util.Map<String, Object> event = new java.util.LinkedHashMap<String, Object>();
        event.put("collection", "system_notice_statistics");
        event.put("content", content);
        // Sent straight through the REST accessor, so unlike reportCollection it skips the
        // debug-version check and adds no device fields.
        mRestApiAccessor.reportEvent(JsonUtil.toJson(event));
    }

    /**
     * Builds the push registration: app version code, the last notification time as floor,
     * hardware, OS release, system type, and location when known. If the package lookup fails, the
     * version is left unset. The JSON goes under the key from AppConfig.
     */
    private void sendWSRegMsg()
    {
        PackageManager pm = mContext.getPackageManager();
        RegisterVersionInfo versionInfo = new RegisterVersionInfo();
        try
        {
            PackageInfo info = pm.getPackageInfo(mContext.getPackageName(), 0);
            versionInfo.setVersion(info.versionCode);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        versionInfo.setFloor(mDatabaseAccessor.getLastNotificationTimestamp());

        // Manufacturer and model are joined with no separator.
        String hwVersion = Build.MANUFACTURER + Build.MODEL;
        versionInfo.setHwVersion(hwVersion);
        versionInfo.setOsVersion(Build.VERSION.RELEASE);
        versionInfo.setSysType("android");

        LocationHelper locHelper = new LocationHelper();
        String addr = locHelper.getLocation(mContext);
        if (addr != null)
        {
            versionInfo.setLocation(addr);
        }
        Message msg = Message.obtain();
        msg.what = Msg.Business.BS_WS_REGISTER;
        msg.getData().putString(AppConfig.getRegisterInfoKey(), JsonUtil.toJson(versionInfo));
        sendMessage2Push(msg);
    }

    /**
     * Only when notifications exist are they deleted, the push registration resent with the
     * current floor, and the screens refreshed.
     */
    public void clearNotifications()
    {
        List<Notification> notifList = mDatabaseAccessor.getAllNotifications();
        if (notifList != null && notifList.size() > 0)
        {
            mDatabaseAccessor.deleteNotifications(notifList);
            sendWSRegMsg();
            sendNotificationsMessage(null);
        }
    }

    private boolean shouldUploadLogFile(Context context )
    {
        ConnectivityManager connMgr = null;
        if( context != null )
        {
            connMgr = (ConnectivityManager) context.getSystemService( Context.CONNECTIVITY_SERVICE );
            NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
            if ( networkInfo != null && ConnectivityManager.TYPE_WIFI == networkInfo.getType() )
            {
            }
        }
        return true;
    }


    /**
     * Decodes a non-persistent push message by subtype, parsing the same JSON again as the
     * matching content class. Subtype 15 carries promotions, 10 a text shown as a system
     * notification, 2 a log upload request, 1 someone in a call, and 16 a device config change.
     * Other subtypes do nothing.
     */
    public void onBusinessNotification(String data)
    {
        LogWriter.debug("NoPersistentNotification::::" + data);
        NonPersistentNotificationContent nonPersistentNotificationContent = JsonUtil.toObject(data, NonPersistentNotificationContent.class);
        if (nonPersistentNotificationContent.getSubType() == 15)
        {
        	PromotionNotificationContent promotionNotificationContent = JsonUtil.toObject(data, PromotionNotificationContent.class);
            List<Promotion> promotionList = (List<Promotion>) JsonUtil.toObject(promotionNotificationContent.getContent().getRequestContent(), TypeDefine.TYPE_PROMOTION_LIST.getType());
            // Only the first promotion is used. An empty list stops promotions; a null list
            // changes nothing.
            if (promotionList != null && promotionList.size() > 0)
            {
                Promotion promotion = promotionList.get(0);
                if (promotion != null && !TextUtils.isEmpty(promotion.getActivityUrl()))
                {
                    mDatabaseAccessor.deleteOtherPromotionsExclude(promotion.getStartTime());
                    mDatabaseAccessor.createOrUpdatePromotion(promotion);
                    Message message = Message.obtain();
                    message.obj = promotion;
                    message.what = Msg.Business.BS_RECEIVE_NEW_PROMOTION;
                    sendMessage2Activity(message);
                }
            }else if(promotionList != null && promotionList.size() == 0){
            	mDatabaseAccessor.deleteAllPromotions();
            	Message message = Message.obtain();
                message.obj = null;
                message.what =  Msg.Business.BS_STOP_PROMOTION;
                sendMessage2Activity(message);
            }
        }
        else if (nonPersistentNotificationContent.getSubType() == 10)
        {
            PeibanNotificationContent peibanNotificationContent = JsonUtil.toObject(data, PeibanNotificationContent.class);
            String content = peibanNotificationContent.getContent();
            if (content != null)
            {
                SysNotificationBuilder.build(mContext,
                        mContext.getResources().getString(R.string.notification_title),
                        content,
                        0L,
                        false,
                        AppConfig.getNotificationIcon(),
                        "intent.nemo.main.activity");
            }
        }else if( nonPersistentNotificationContent.getSubType() == 2 ){
        	UploadLogNotificationContent notifContent = JsonUtil.toObject( data, UploadLogNotificationContent.class );
        
        	// The request id from the push goes with the last logs so the upload can be matched to
        	// its request.
        	String requestId = notifContent.getContent().getRequestId();
        	UploadLogUtil.UploadType uploadType = UploadLogUtil.UploadType.UploadTypeLog;
        	UploadLogUtil uploadLogUtil = new UploadLogUtil(null, null, Uris.getDebugLogUpload().toString(), uploadType);
        	UploadLogUtil.SetUploadfromNconsole( true );
        	uploadLogUtil.startZipLast2Logs( requestId, shouldUploadLogFile( mContext ) );
        }else if(nonPersistentNotificationContent.getSubType() == 1){
        	// A call notice is shown only when the inviting device is stored with a name and at
        	// least one participant has a stored name.
        	CallNotificationContent notificationContent = JsonUtil.toObject(data, CallNotificationContent.class);
       	 if( notificationContent != null && notificationContent.getContent() != null )
       	 {
       		 CallNotificationContent.Callcontent callcontent = notificationContent.getContent();
       		 UserDevice inviter = mDatabaseAccessor.getDeviceById(callcontent.getNemoDeviceId());
       		 if(( inviter != null )&&( inviter.getDisplayName() != null ) )
       		 {
       			 String inviterName = inviter.getDisplayName();
       			 String participantNames = null;
       			 // 1: in call, 0: observing
       			 int callMode = -1;
       			 // callMode ends as the last listed user's mode, even a skipped one, and becomes 1
       			 // once a named device is found. Names join with commas, devices in brackets:
       			 // users A and B and device D give A, B, [D]. A device named first gets no
       			 // brackets.
       			 CallNotificationContent.Onlineusers[] onlineusers = callcontent.getOnlineUsers();
       			 long[] onlineNemos = callcontent.getOnlineNemos();
       			 for(CallNotificationContent.Onlineusers user:onlineusers){
       				 callMode = user.getCallMode();
       				 UserProfile participantProfile = mDatabaseAccessor.getContactById(user.getId());
       				 // Users and devices without a stored display name are skipped. If none is
       				 // left, participantNames stays null and nothing is shown.
       				 if(participantProfile == null || participantProfile.getDisplayName() == null){
       					  continue;
       				 }
       				 if(participantNames == null){
       					 participantNames = participantProfile.getDisplayName();
       				 }else{
       					participantNames += ", " +  participantProfile.getDisplayName() ;
       				 }
       			 }
       			 for(long id : onlineNemos){
       				 UserDevice nemo = mDatabaseAccessor.getDeviceById(id);
       				 if(nemo == null || nemo.getDisplayName() == null){
      					  continue;
      				 }
       				 callMode = 1;
       				 if(participantNames == null){
       					participantNames = nemo.getDisplayName();
       				 }else{
       					participantNames +=  ", [" +  nemo.getDisplayName() + "]";
       				 }
       			 }
       			 if(inviterName == null || participantNames == null ){
       				 return;
       			 }
       			 // In the foreground a centered short toast is shown, otherwise a system
       			 // notification. A mode other than 0 or 1 shows neither.
       			 if(checkrunning()){
       				 if( callMode == 1)
       				 {
       					Toast toast =  Toast.makeText(mContext, participantNames + mContext.getResources().getString( R.string.in_call_notification, inviterName), Toast.LENGTH_SHORT);
        				toast.setGravity(Gravity.CENTER, 0, 0);
       					toast.show();
       				 }
       				 else if( callMode == 0 )
       				 {
       					Toast toast = Toast.makeText( mContext,participantNames + mContext.getResources().getString( R.string.in_observer_notification, inviterName),Toast.LENGTH_SHORT);
       					toast.setGravity(Gravity.CENTER, 0, 0);
      					toast.show();
       				 }
       			 }else{
       				 if( callMode == 1)
       				 {
       				 SysNotificationBuilder.build(mContext,
      	                    mContext.getResources().getString(R.string.in_call_notification_title),
      	                    participantNames + mContext.getResources().getString(R.string.in_call_notification, inviterName),
      	                    0L,
      	                    false,
      	                    AppConfig.getNotificationIcon(),
      	                    "intent.nemo.main.activity");
       				 }
       				 else if(callMode == 0){
       					SysNotificationBuilder.build(mContext,
       		                    mContext.getResources().getString(R.string.in_call_notification_title),
       		                    participantNames + mContext.getResources().getString(R.string.in_observer_notification, inviterName),
       		                    0L,
       		                    false,
       		                    AppConfig.getNotificationIcon(),
       		                    "intent.nemo.main.activity");
       				 }
       			 }
       		 }
       		 
       	 }
        }
        else if (nonPersistentNotificationContent.getSubType() == 16)
        {
            try
            {
                ChangeNemoConfigNotificationContent changeNemoConfigNotificationContent = JsonUtil.toObject(data,
                        ChangeNemoConfigNotificationContent.class);
                ChangeNemoConfigData changeNemoConfigData = changeNemoConfigNotificationContent.getContent();
                String strConfigValue = "";
                // Only the first enableAutoRecord entry counts, its name compared
                // case-insensitively; an empty value changes nothing. Any exception is logged and
                // the notice dropped.
                for (ChangeNemoConfigData.KVConfig kvConfig : changeNemoConfigData.getConfig())
                {
                    if (kvConfig.getName().equalsIgnoreCase("enableAutoRecord"))
                    {
                        strConfigValue = kvConfig.getValue();
                        break;
                    }
                }
                if (!TextUtils.isEmpty(strConfigValue))
                {
                    mDatabaseAccessor.updateEnableAutoRecord(changeNemoConfigData.getNemoId(), strConfigValue);
                    // The screens get a two-element String array: the device id in decimal, then
                    // the raw value.
                    String[] params = new String[] { Long.toString(changeNemoConfigData.getNemoId()), strConfigValue };
                    Message message = Message.obtain();
                    message.obj = params;
                    message.what = Msg.Business.BS_UPDATE_ENABLE_AUTO_RECORD;
                    sendMessage2Activity(message);
                }

            }catch(Exception e){
            	LogWriter.error("NonPersistentNotificationContent.CHANGE_NEMO_CONFIG ", e);
            }
        }
    }
    
    /**
     * True when the top activity of the top running task belongs to this app's package.
     */
    private boolean checkrunning(){
    	boolean running = false;
    	String packageName = mContext.getPackageName();
    	ActivityManager activityManager = (ActivityManager)mContext.getSystemService(Context.ACTIVITY_SERVICE);

		List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1); 
		ActivityManager.RunningTaskInfo taskInfo = runningTaskInfos.get(0);
		String packageNameTop = taskInfo.topActivity.getPackageName();
		if(packageNameTop.equals(packageName)){
			running = true;
		}
		return running;
    }

    /**
     * Processes a batch of persistent push events. Each is stored or acted on by type, flags
     * collect what changed, and follow-up syncs and screen messages go out once per batch. The
     * highest event timestamp, never lower than the stored one, is saved as the last notification
     * time. Without a login the user id stays -1.
     */
    public void onRealNotification(String data)
    {
        LogWriter.info("Notifications::::" + data);
        UserProfile loginUser = mDatabaseAccessor.getLoginUser();
        long userId = -1;

        if (loginUser != null)
        {
            userId =  loginUser.getId();
        }
        
        if (data != null)
        {
            NotificationResult notificationResult = JsonUtil.toObject( data, NotificationResult.class );
            if (notificationResult != null && notificationResult.getEvents() != null && notificationResult.getEvents().size() > 0)
            {
                // An exception from any event ends the batch. Later events, the timestamp save and
                // the follow-up messages are skipped, and the error is logged.
                try
                {
                    boolean isFriendListChanged = false;
                    boolean isDeviceListChanged = false;
                    boolean isUnBindDevice = false;
                    boolean isUnBindFromCircle = false;
                    boolean isRecordingListChanged = false;
                    boolean isKeyeventChanged = false;
                    boolean isNotificationChanged = false;
                    boolean isCircleChanged = false;
                    // With 100 stored and events at 120 and 110, 120 is saved; if all events are
                    // older, 100 stays.
                    long maxTime = mDatabaseAccessor.getLastNotificationTimestamp();
                    for (NotificationRest NotificationRest : notificationResult.getEvents())
                    {
                        // When parsing fails, content stays null.
                        NotificationContent content = null;
                        try
                        {
                            content = JsonUtil.toObject(NotificationRest.getContent(), NotificationContent.class);
                        }
                        catch (Exception e)
                        {
                        	
                        }
                        long time = NotificationRest.getTimestamp();
                        if (time > maxTime)
                            maxTime = time;
                        // Live friend requests pass true to createOrUpdateUserNotification; sync
                        // replies pass false.
                        if ("FRIEND_REQ".equals(NotificationRest.getType()))
                        {
                            UserNotification notification = NotificationDataBuilder.buildFriendReq(
                                    mContext,
                                    NotificationRest.getTimestamp(),
                                    content);
                            mDatabaseAccessor.createOrUpdateUserNotification(notification,true);
                            UserProfile user = NotificationDataBuilder.buildRequester(content);
                            mDatabaseAccessor.saveRequestedFriend(user);
                            isNotificationChanged = true;
                        }
                        else if ("FRIEND_NEW".equals(NotificationRest.getType()))
                        {

                        }
                        else if ("FRIEND_REQ_FINISHED".equals(NotificationRest.getType()))
                        {
                            // An unparsable requester reads as 0. When the logged-in user made the
                            // request, a notification is created; otherwise the request
                            // notification is updated to finished.
                            if (NullSafeStrings.toLong(content.getRequester(), 0L) == userId)
                            {
                                UserNotification notification = NotificationDataBuilder
                                        .buildFriendReqFinishWhenRequesterIsMe(mContext, NotificationRest.getTimestamp(), content);
                                mDatabaseAccessor.createOrUpdateUserNotification(notification);
                            }
                            else
                            {
                                UserNotification notification = NotificationDataBuilder
                                        .buildFriendReqFinishWhenRequesterIsOthers(mContext, NotificationRest.getTimestamp(), content);
                                mDatabaseAccessor.updateUserNotificationWhenFriendReqFinish(notification);
                            }
                            isFriendListChanged = true;
                            isDeviceListChanged = true;
                            isNotificationChanged = true;
                        }

                        else if ("DEVICE_ADDED".equals(NotificationRest.getType()))
                        {
                           
                        }
                        else if ("DEVICE_REMOVED".equals(NotificationRest.getType()))
                        {
                            // Only the local device is deleted; the circle refresh is sent once
                            // the batch is done.
                            mDatabaseAccessor.removeDevice(content.getNemoid());
                            isCircleChanged = true;
                        }
                        else if ("FRIEND_REMOVED".equals(NotificationRest.getType()))
                        {
                            // Friend ids come as strings and are parsed as long.
                            long frdId = Long.parseLong(content.getFriendid());
                            removeLocalFriend(frdId);

                            isUnBindDevice = true;
                        }
                        else if ("FRIEND_UPDATED".equals(NotificationRest.getType()))
                        {
                            long userId1 = Long.parseLong(content.getFriendid());
                            UserProfile user = mDatabaseAccessor.getContactById(userId1);
                            user.setDisplayName(content.getDisplayname());
                            user.setProfilePicture(content.getProfilepicture());
                            mDatabaseAccessor.createOrUpdateContact(user);
                            // 4061 carries the updated profile to the screens at once, not batched
                            // with the other messages.
                            sendMessage(4061, user);
                        }
                        else if ("DEVICE_PRESENCE".equals(NotificationRest.getType()))
                        {
                            processDevicePresence(NotificationRest.getContent(), NotificationRest.getTimestamp());
                        }
                        else if ("METADATA_READY".equals(NotificationRest.getType()))
                        {
                            // METADATA_READY and MP4_FILE_READY are both stored as key events.
                            handleKeyEvent(userId, NotificationRest.getContent());
                        }
                        else if ("MP4_FILE_READY".equals(NotificationRest.getType()))
                        {
                            handleKeyEvent(userId, NotificationRest.getContent());
                        }
                        else if ("ADD_FAVORITE_VOD".equals(NotificationRest.getType()))
                        {
                            handleAddFavoriteVod(userId, NotificationRest.getContent());
                        }
                        else if ("REMOVE_FAVORITE_VOD".equals(NotificationRest.getType()))
                        {
                            handleRemoveFavoriteVod(NotificationRest.getContent());
                        }
                        else if ("VOD_METADATA_REMOVED".equals(NotificationRest.getType()))
                        {
                            handleRemoveKeyEvent(content.getFileId());
                        }
                        else if("YOU_ENTER_A_CIRCLE".equals(NotificationRest.getType()))
                        {
                        	// Entering a circle resyncs devices, which then pulls circles,
                        	// recordings and albums, plus the key events.
                        	mRestApiAccessor.syncDevicesList();
                            mRestApiAccessor.syncNemoKeyEvents();
                        }
                        else if ("YOU_EXIT_A_CIRCLE".equals(NotificationRest.getType()))
                        {
                            // true is passed here; a circle reload passes false.
                            mDatabaseAccessor.deleteNemoCircleData(content.getCircleid(), true);
                            isUnBindFromCircle = true;
                            isCircleChanged = true;
                        }
                        else if ("NEMO_CIRCLE_CHANGE".equals(NotificationRest.getType()))
                        {
                            handleNemoCircleChanged(content);
                            isCircleChanged = true;
                            isUnBindFromCircle = true;
                        }
                        else if ("NEMO_CHANGED".equals(NotificationRest.getType()))
                        {
                            handleNemoNameChanged(content.getNemoName(), content.getNemoid());
                        }
                        else if ("NEMO_REQ".equals(NotificationRest.getType()))
                        {
                            NemoNotification notification = NotificationDataBuilder.buildNemoReqByNumber(mContext, NotificationRest.getTimestamp(), content, userId);
                            mDatabaseAccessor.createOrUpdateNemoNotification(notification,true);
                            UserProfile user = NotificationDataBuilder.buildRequester(content);
                            mDatabaseAccessor.saveRequestedByNemoNumber(user);
                            isNotificationChanged = true;
                            isDeviceListChanged = true;
                            isFriendListChanged = true;
                        }
                        else if ("NEMO_REQ_FINISHED".equals(NotificationRest.getType()))
                        {
                            long loginUserId = mDatabaseAccessor.getLoginUser().getId();
                            if (NullSafeStrings.toLong(content.getRequester(), 0L) == loginUserId)
                            {
                                NemoNotification notification = NotificationDataBuilder
                                        .buildNemoNotificationWhenNemoRequestFinishAndRequesterIsMe(mContext, NotificationRest.getTimestamp(), content);
                                mDatabaseAccessor.saveOrUpdateNemoNotification(notification);
                            }
                            else
                            {
                                NemoNotification notification = NotificationDataBuilder
                                        .buildNemoNotificationWhenNemoRequestFinishAndRequesterIsOthers(mContext, NotificationRest.getTimestamp(), content);
                                mDatabaseAccessor.updateNemoNotificationToHasFinishedWhenRequesterIsOthers(notification);
                            }
                            isNotificationChanged = true;
                        }
                        else if ("AUTHORITY_RULES_CHANGE".equals(NotificationRest.getType()))
                        {
                            // privacyBelongsToMe is set when a privacy rule names the logged-in
                            // user, and only then do the screens reload contacts and devices.
                            boolean privacyBelongsToMe = false;
                            ArrayList<CommunityRules> authRules = content.getAuthorityRules();
                            if (content.getMemberType().equalsIgnoreCase("user"))
                            {
                                for (CommunityRules rules : authRules)
                                {
                                    if (rules.getAuthName().equalsIgnoreCase("PRIVACY"))
                                    {
                                        mDatabaseAccessor.updateUserNemoCirclePrivacyByDeviceId(content.getCircleofnemo(), content.getMemberId(), rules.getAuthValue());
                                        if (content.getMemberId() == userId)
                                            privacyBelongsToMe = true;
                                    }
                                }
                            }
                            else if (content.getMemberType().equalsIgnoreCase("nemo"))
                            {
                                for (CommunityRules rules : authRules)
                                {
                                    if (rules.getAuthName().equalsIgnoreCase("PRIVACY"))
                                    {
                                        // For device members, each stored circle of the target
                                        // device gets the new privacy.
                                        for (NemoCircle circle : mDatabaseAccessor.queryNemoCircleByDeviceId(content.getCircleofnemo()))
                                        {
                                            if (circle.getNemo().getId() == content.getCircleofnemo())
                                                mDatabaseAccessor.updateDeviceNemoCirclePrivacy(circle.getId(), content.getMemberId(), rules.getAuthValue());
                                        }
                                    }
                                }
                            }
                            if (privacyBelongsToMe)
                                isUnBindFromCircle = true;
                        }
                        else if ("ADD_RECORD_TO_ALBUM".equals(NotificationRest.getType()))
                        {
                            handleAddAlbumRecord(content);
                        }
                        else if ("DELETE_RECORD_FROM_ALBUM".equals(NotificationRest.getType()))
                        {
                            handleDeleteAlbumFromNemoByNotification(content);
                        }
                        else if ("NEMO_NETTOOL_ADVICE".equals(NotificationRest.getType()))
                        {
                            handleNemoNettoolAdvice(content, NotificationRest.getTimestamp());
                        }
                    }
                    // Saved once, after every event in the batch has been handled.
                    mDatabaseAccessor.updateLastNotifTime(maxTime);

                    // Device and friend syncs are requested at most once per batch, however many
                    // events set the flags.
                    if (isDeviceListChanged)
                    {
                        mRestApiAccessor.syncDevicesList();
                    }
                    if (isFriendListChanged)
                    {
                        mRestApiAccessor.syncContact();
                    }
                    if (isUnBindDevice || isUnBindFromCircle)
                    {
                        sendMessage(Msg.Business.BS_RELOAD_CONTACT_AND_DEVICE, HttpURLConnection.HTTP_OK, null);
                    }

                    // removeCallbacks followed by postDelayed debounces: triggers at 0, 400 and
                    // 800 ms give one run at 1800 ms.
                    if (isRecordingListChanged)
                    {
                        delayRealNotifHandler.removeCallbacks(delayRecordingFile);
                        delayRealNotifHandler.postDelayed(delayRecordingFile, 1000);
                    }
                    if (isKeyeventChanged)
                    {
                        delayRealNotifHandler.removeCallbacks(delayKeyEven);
                        delayRealNotifHandler.postDelayed(delayKeyEven, 1000);
                    }
                    if (isCircleChanged)
                    {
                        sendMessage(Msg.Business.BS_NEMO_CIRCLE_LOADED, null);
                    }
                    // Unread notifications go both to the screens and on RxBus as
                    // CHATBOX_MAIN_NOTICE.
                    if (isNotificationChanged)
                    {
                        List<Notification> userNotifications = mDatabaseAccessor.getNotificationByReadStatus(0);
                        sendNotificationsMessage(userNotifications);
                        RxBus.get().post("CHATBOX_MAIN_NOTICE", userNotifications);
                    }
                }
                catch (Exception e)
                {
                    LogWriter.error("sql error", e);
                }
            }
        }
        // Always sent, even for null data or an empty batch, so the screens refresh the list.
        // After changes they get the list first, then this null refresh.
        sendNotificationsMessage(null);

    }

    /**
     * Records the event's device for the refresh, deletes the event, and schedules the refresh
     * after 500 ms, shorter than the 1000 ms used for new events.
     */
    private void handleRemoveKeyEvent(long fileId)
    {
        KeyNemoEvent KeyNemoEvent = mDatabaseAccessor.getKeyNemoEvent(fileId);
        cachedKeyEvent.add(KeyNemoEvent.getDevice());
        mDatabaseAccessor.removeKeyNemoEvent(fileId);
        delayRealNotifHandler.removeCallbacks(delayKeyEven);
        delayRealNotifHandler.postDelayed(delayKeyEven, 500);
    }

    /**
     * The stored file is looked up by the id in the push JSON, deleted, and sent to the screens.
     */
    private void handleRemoveFavoriteVod(String content)
    {
        VodFile vodFileRequest = JsonUtil.toObject(content, VodFile.class);
        VodFile file = mDatabaseAccessor.getVodFileById(vodFileRequest.getId());
        mDatabaseAccessor.deleteVodFile(file.getId());
        sendMessage(Msg.Business.BS_REMOVE_FAVORITE_VOD, file);
    }

    /**
     * The favorite flag is set before saving. The device joins cachedKeyEvent even if the save
     * then fails, and only type 1 events schedule the refresh.
     */
    private void handleKeyEvent(long userId, String content)
    {
        KeyNemoEvent KeyNemoEvent = JsonUtil.toObject(content, KeyNemoEvent.class);
        KeyNemoEvent.setFavority(isKeyEventFavorite(userId, KeyNemoEvent));
        try
        {
            cachedKeyEvent.add(KeyNemoEvent.getDevice());
            mDatabaseAccessor.saveTopKeyEvent(KeyNemoEvent);
        }
        catch (Exception e)
        {
            LogWriter.error("sql error", e);
        }
        if (KeyNemoEvent.getType() == 1)
        {
            delayRealNotifHandler.removeCallbacks(delayKeyEven);
            delayRealNotifHandler.postDelayed(delayKeyEven, 1000);
        }

    }

    /**
     * Author 7, user 7 and type 2 give true; the same event with type 1 gives false.
     */
    private boolean isKeyEventFavorite(long userId, KeyNemoEvent KeyNemoEvent)
    {
        return (userId == KeyNemoEvent.getAuthor() && (KeyNemoEvent.getType() == 0 || KeyNemoEvent.getType() == 2));
    }

    /**
     * Saves a VOD file pushed as a favorite, and files from other users raise a notice for one
     * item. The screens get the file's device. Any error is logged with the user id.
     */
    private void handleAddFavoriteVod(long userId, String content)
    {
        VodFile vodFileRequest;
        try
        {
            vodFileRequest = JsonUtil.toObject(content, VodFile.class);
            mDatabaseAccessor.saveVodFile(vodFileRequest);
            if (vodFileRequest.getOperator() != mDatabaseAccessor.getLoginUser().getId())
            {
                Notice notice = new Notice("ADD_FAVORITE_VOD",
                        mContext.getResources().getString(R.string.notice_receive_new_vod, 1),
                        "intent.nemo.main.activity");
                sendNoticeBarMessage(notice);
            }
            sendMessage(Msg.Business.BS_ADD_FAVORITE_VOD_RESPONSE, vodFileRequest.getDevice());

        }
        catch (Exception e)
        {
            LogWriter.error("handle add favorite vod error, userId=" + userId + ",error msg is" + e.getMessage());
        }
    }

    /**
     * Presence updates for devices not stored are ignored.
     */
    private void processDevicePresence(String content, long time)
    {
        NotificationContent devicePresenceContent = JsonUtil.toObject(content, NotificationContent.class);
        UserDevice device = mDatabaseAccessor.getDeviceById(devicePresenceContent.getDeviceId());
        if (device != null)
        {
            device.setPresence(devicePresenceContent.getPresence());
            mDatabaseAccessor.createOrUpdateDevice(device);
            sendMessage(Msg.Business.BS_DEVICE_PRESENCE_UPDATE, device);
        }
    }

    /**
     * On success the new name comes from the request bundle, not obj, and is both stored and sent
     * back.
     */
    private void handleNemoNameChangedResq(Message msg)
    {
        if (msg.arg1 == HttpURLConnection.HTTP_OK)
        {
            Bundle bundle = msg.getData();
            long nemoId = bundle.getLong("nemoId");
            String displayName = bundle.getString("nemoName");
            handleNemoNameChanged(displayName, nemoId);
            sendMessage(Msg.Business.BS_UPDATE_NEMO_NAME, msg.arg1, displayName);
        }
        else
        {
            sendMessage(Msg.Business.BS_UPDATE_NEMO_NAME, msg.arg1, msg.obj);
        }
    }

    /**
     * Each name change asks the screens to reload contacts and devices.
     */
    private void handleNemoNameChanged(String displayName, long nemoId)
    {
        mDatabaseAccessor.updateNemoName(displayName, nemoId);
        sendMessage(Msg.Business.BS_RELOAD_CONTACT_AND_DEVICE, null);
    }

    /**
     * Applies a circle change to the stored circle in place. Listed members are removed first,
     * then listed members not already in are added. A circle not stored is left alone. Members are
     * matched by user or device id through the two maps.
     */
    private void handleNemoCircleChanged(NotificationContent content)
    {
        // get nemo circle
        NemoCircle nemoCircle = mDatabaseAccessor.queryNemoCircleById(content.getCircleid());
        if (nemoCircle != null)
        {
            // Index circle users and devices by id
            Map<Long, UserNemoCircle> userNemoCircleMap = new HashMap<Long, UserNemoCircle>();
            if (nemoCircle.getUsers() != null)
            {
                for (UserNemoCircle userNemoCircle : nemoCircle.getUsers())
                {
                    if (userNemoCircle != null && userNemoCircle.getUser() != null)
                        userNemoCircleMap.put(userNemoCircle.getUser().getId(), userNemoCircle);
                }
            }
            Map<Long, DeviceNemoCircle> deviceNemoCircleMap = new HashMap<Long, DeviceNemoCircle>();
            if (nemoCircle.getNemos() != null)
            {
                for (DeviceNemoCircle deviceNemoCircle : nemoCircle.getNemos())
                {
                    if (deviceNemoCircle != null && deviceNemoCircle.getDevice() != null)
                        deviceNemoCircleMap.put(deviceNemoCircle.getDevice().getId(), deviceNemoCircle);
                }
            }

            // Remove users
            if (content.getRemovedUsers() != null && content.getRemovedUsers().size() > 0)
            {
                List<UserNemoCircle> list = new ArrayList<UserNemoCircle>();
                for (NemoCircleAuthUser nemoCircleAuthUser : content.getRemovedUsers())
                {
                    if (userNemoCircleMap.containsKey(nemoCircleAuthUser.getId()))
                        list.add(userNemoCircleMap.get(nemoCircleAuthUser.getId()));
                }
                if (list.size() > 0)
                    mDatabaseAccessor.deleteUserNemoCircle(list);
            }

            // Remove devices
            if (content.getRemovedNemos() != null && content.getRemovedNemos().size() > 0)
            {
                List<DeviceNemoCircle> list = new ArrayList<DeviceNemoCircle>();
                for (NemoCircleAuthDevice nemoCircleAuthDevice : content.getRemovedNemos())
                {
                    if (deviceNemoCircleMap.containsKey(nemoCircleAuthDevice.getId()))
                        list.add(deviceNemoCircleMap.get(nemoCircleAuthDevice.getId()));
                }
                if (list.size() > 0)
                    mDatabaseAccessor.deleteDeviceNemoCircle(list);
            }

            // Add devices
            if (content.getAddedNemos() != null && content.getAddedNemos().size() > 0)
            {
                for (NemoCircleAuthDevice nemoCircleAuthDevice : content.getAddedNemos())
                {
                    if (!deviceNemoCircleMap.containsKey(nemoCircleAuthDevice.getId()))
                    {
                        // query or create device
                        UserDevice device = mDatabaseAccessor.getDeviceById(nemoCircleAuthDevice.getId());
                        // An unknown device is created with only its id and display name.
                        if (device == null)
                        {
                            device = new UserDevice();
                            device.setId(nemoCircleAuthDevice.getId());
                            device.setDisplayName(nemoCircleAuthDevice.getDisplayName());
                            mDatabaseAccessor.createOrUpdateDevice(device);
                        }
                        DeviceNemoCircle newDeviceNemoCircle = new DeviceNemoCircle();
                        newDeviceNemoCircle.setDevice(device);
                        newDeviceNemoCircle.setCircle(nemoCircle);
                        newDeviceNemoCircle.setAdminDisplayName(nemoCircleAuthDevice.getAdminDisplayName());
                        newDeviceNemoCircle.setNemoNumber(nemoCircleAuthDevice.getNemoNumber());
                        for (CommunityRules rules : nemoCircleAuthDevice.getAuthorityRules())
                        {
                            if (rules.getAuthName().equalsIgnoreCase("privacy"))
                            {
                                newDeviceNemoCircle.setPrivacy(rules.getAuthValue());
                            }
                        }
                        mDatabaseAccessor.createOrUpdateDeviceNemoCircle(newDeviceNemoCircle);
                    }
                }
            }

            // Add users
            if (content.getAddedUsers() != null && content.getAddedUsers().size() > 0)
            {
                for (NemoCircleAuthUser nemoCircleAuthUser : content.getAddedUsers())
                {
                    if (!userNemoCircleMap.containsKey(nemoCircleAuthUser.getId()))
                    {
                        // query or create user
                        UserProfile user = mDatabaseAccessor.getContactById(nemoCircleAuthUser.getId());
                        // An unknown user is created with only id, display name and picture.
                        if (user == null)
                        {
                            user = new UserProfile();
                            user.setId(nemoCircleAuthUser.getId());
                            user.setDisplayName(nemoCircleAuthUser.getDisplayName());
                            user.setProfilePicture(nemoCircleAuthUser.getPicture());
                            mDatabaseAccessor.createOrUpdateContact(user);
                        }
                        UserNemoCircle newUserNemoCircle = new UserNemoCircle();
                        newUserNemoCircle.setUser(user);
                        newUserNemoCircle.setCircle(nemoCircle);
                        for (CommunityRules rules : nemoCircleAuthUser.getAuthorityRules())
                        {
                            if (rules.getAuthName().equalsIgnoreCase("privacy"))
                            {
                                newUserNemoCircle.setPrivacy(rules.getAuthValue());
                            }
                        }
                        mDatabaseAccessor.createOrUpdateUserNemoCircle(newUserNemoCircle);
                    }
                }
            }
        }
    }

    /**
     * Screens tell the two kinds apart only by obj, both under BS_REAL_NOTIFICATION: a list or
     * null here, a Notice in sendNoticeBarMessage.
     */
    private void sendNotificationsMessage(List<Notification> userNotifications)
    {
        LogWriter.debug("BusinessModuleProcessor, sendNotificationsMessage: " + userNotifications);
        Message message = Message.obtain();
        message.obj = userNotifications;
        message.what = Msg.Business.BS_REAL_NOTIFICATION;
        sendMessage2Activity(message);
    }

    private void sendNoticeBarMessage(Notice notice)
    {
        LogWriter.debug("BusinessModuleProcessor, sendNoticeBarMessage: " + notice);
        Message message = Message.obtain();
        message.obj = notice;
        message.what = Msg.Business.BS_REAL_NOTIFICATION;
        sendMessage2Activity(message);
    }

    /**
     * Marks the event as favorite locally and tells the screens with no payload.
     */
    public void markEventFavorities(long keyId)
    {
        mDatabaseAccessor.updateEventFavorities(keyId, true);
        sendMessage(Msg.Business.BS_FAVORITE_MARKED, null);
    }

    /**
     * setKeyNemoEventPlayed returns the event; its device joins cachedKeyEvent and the refresh
     * runs after 500 ms. Errors are logged.
     */
    public void markEventPlayed(long eventId)
    {
        try
        {
            KeyNemoEvent event = mDatabaseAccessor.setKeyNemoEventPlayed(eventId);
            cachedKeyEvent.add(event.getDevice());
            delayRealNotifHandler.removeCallbacks(delayKeyEven);
            delayRealNotifHandler.postDelayed(delayKeyEven, 500);
        }
        catch (Exception e)
        {
            LogWriter.error("sql error", e);
        }
    }

    public DatabaseAccessor getDbAccessor()
    {
        return mDatabaseAccessor;
    }

    public void updateNemoCircle(Message msg)
    {
        Bundle bundle = msg.getData();
        long nemoId = bundle.getLong("nemoId");
        String nemoCircleData = bundle.getString("nemoCircleData");

        mRestApiAccessor.updateNemoCircle(nemoId, nemoCircleData);
    }

    /**
     * Status 0 is the status updateBadge counts as unread.
     */
    public List<Notification> getNewNotifications()
    {
        return getNotificationsByStatus(0);
    }

    public List<Notification> getNotificationsByStatus(int readStatus)
    {
        return mDatabaseAccessor.getNotificationByReadStatus(readStatus);
    }

    public List<NemoNotification> getNemoNotificationsByStatus(int readStatus)
    {
        return mDatabaseAccessor.getNemoNotificationByReadStatus(readStatus);
    }

    public List<Notification> getAllNotifications()
    {
        return mDatabaseAccessor.getAllNotifications();
    }

    /**
     * The forum logout is fired without waiting, and both callbacks are empty.
     */
    private void logoutBBS()
    {
        UrlBuilder.execute(new GetRequest(Uris.getForumLogoutUrl()), new GetResponseHandler<Void>(Void.class)
        {
            @Override
            void onFail(int errorCode) {
            }

            @Override
            protected void onSuccess(Message message, Void data) {
            }

        });
    }

    /**
     * Clears identity in the provision and in Uris, resets the server address to its default,
     * drops the VOD server, marks the logout in the database, stops push, then tells the screens.
     * The provision is not resent here.
     */
    public void logout()
    {
        mProvision.setUri(null);
        mProvision.setDisplayName(null);
        mVodServerUri = null;
        Uris.setSecureKey(null);
        Uris.setUserid(-1);
        Uris.setServerAddress(Uris.DEFAULT_SERVER_ADDR);
        logoutBBS();
        mDatabaseAccessor.saveUserLogout();
        Message msg = Message.obtain();
        msg.what = Msg.Business.BS_STOP_PUSH;
        sendMessage2Push(msg);
        sendMessage(Msg.Business.BS_LOGOUT, null);
    }

    /**
     * The feedback text goes along with the last logs, passing true where the push log request
     * passes shouldUploadLogFile.
     */
    private void sendFeedback(String text)
    {
        UploadLogUtil.UploadType uploadType = UploadLogUtil.UploadType.UploadTypeLog;
        UploadLogUtil uploadLogUtil = new UploadLogUtil(null, null, Uris.getDebugLogUpload().toString(), uploadType);
        uploadLogUtil.startZipLast2Logs( text, true );
    }

    public void sendActivationCode( Message msg )
    {
        Bundle bundle = msg.getData();
        String phoneNumber = bundle.getString( "phoneNumber" );
        String sn = bundle.getString( "deviceSn" );
        String channel = bundle.getString( "channel" );
        mRestApiAccessor.sendActivationCode( phoneNumber, sn, channel );
    }

    public void SyncUserSotrage()
    {
        mRestApiAccessor.syncVodStorageSpace();
    }

    public void SyncUserConfig()
    {
        mRestApiAccessor.syncUserConfig();
    }
    
    /**
     * Returns null and requests the VOD server while its URI is unknown, so the caller has to ask
     * again after the reply. Scheme, host and port come from that URI.
     */
    public String getVodUri(long vodid, String cryptoKey)
    {
        String url = null;
        if (mVodServerUri == null)
        {
            mRestApiAccessor.applyVodServer();
            return url;
        }
        else
        {
            url = UrlBuilder.build(Uris.getVodUri(
                    mVodServerUri.getScheme(), mVodServerUri.getHost(), cryptoKey,vodid, mVodServerUri.getPort()), null).toString();
        }
        return url;
    }
    
    /**
     * The user's own devices always give true. Otherwise the logged-in user's privacy in the
     * device's circle is returned, and false when no circle or membership is found.
     */
    public boolean getPrivacyInDevice(long id){
    	if(getDbAccessor().isMyDevice(id)){
    		return true;
    	}
    	else{
    		LoginResponse response  = mDatabaseAccessor.getLoginResponse();
    		for(NemoCircle circle : mDatabaseAccessor.queryNemoCircle()){
    			if(circle.getNemo().getId() == id){
    				for(UserNemoCircle userNemo:circle.getUsers()){
    					if(userNemo.getUser() != null && userNemo.getUser().getId() == response.getUserProfile().getId()){
    						return userNemo.getPrivacy();
    					}
    				}
    			}
    		}
    	}
		return false;
    }

    /**
     * rules must be stored as a CommunityRules[] for the cast.
     */
    public void addNemoCircleMember(Message msg)
    {
        Bundle bundle = msg.getData();
        long nemoId = bundle.getLong("nemoId");
        long member_id = bundle.getLong("memberId");
        String member_type = bundle.getString("type");
        Parcelable[] rules = bundle.getParcelableArray("rules");
        mRestApiAccessor.addNemoCircleMember(nemoId, member_id, member_type, (CommunityRules[]) rules);
    }

    public void deleteNemoCircleMember(Message msg)
    {
        Bundle bundle = msg.getData();
        long nemoId = bundle.getLong("nemoId");
        long member_id = bundle.getLong("memberId");
        String member_type = bundle.getString("type");
        mRestApiAccessor.deleteNemoCircleMember(nemoId, member_id, member_type);
    }

    /**
     * msgid is one of the dataRecorder codes: 1, 2 or 3.
     */
    public boolean checkDataLoaded(int msgid)
    {
        return dataRecorder.contains(msgid);
    }

    public boolean moveLoginInfo()
    {
        return false;
    }
}
