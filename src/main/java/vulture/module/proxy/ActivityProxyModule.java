/*
 * Bridges module messages to the app's screen layer. An incoming-call message becomes an intent
 * that starts the call activity, with the caller resolved through the business module as a device
 * or a contact. Every other message goes to the listener when one is set, and three of those codes
 * are also copied to a Handler whose callback is ProxyMessageHandler, which reads this module's
 * context.
 */
package vulture.module.proxy;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.log.LogWriter;
import android.os.Handler;
import android.os.Message;

import com.valvirex.libra.web.api.rest.data.UserDevice;
import com.valvirex.libra.web.api.rest.data.UserProfile;
import com.valvirex.shared.Msg;

import java.util.List;

import vulture.api.intent.CallIntent;
import vulture.api.mode.RenderMode;
import vulture.api.types.CallInfo;
import vulture.api.types.RemoteUri;
import vulture.business.BusinessModule;
import vulture.module.core.Module;
import vulture.module.core.ModuleContainer;
import vulture.module.core.ModuleId;

public class ActivityProxyModule implements Module {

    private ModuleContainer container;
    Context context;
    public ActivityProxyModule(MessageListener _listener,Context _context){
        this.listener = _listener;
        context = _context;
    }

    /**
     * Declared before handler because field initializers run in order; the Handler built from it
     * uses the looper of the thread that constructs this module.
     */
    Handler.Callback callback = new ProxyMessageHandler(this);

    private Handler handler = new Handler(callback);
    private MessageListener listener;

    private boolean isAppInForeground() {
        String currentPackageName = context.getPackageName();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Reads only the top task; with no task the app is not in the foreground.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        return !tasks.isEmpty() && tasks.get(0).topActivity.getPackageName().equals(currentPackageName);
    }

    @Override
    public ModuleId getModuleTag() {
        return ModuleId.ACTIVITY_PROXY_MODULE;
    }

    public interface MessageListener{
        public void dispatch(Message msg);
    }


    @Override
    public void onMessage(ModuleId from, Message message) {
        switch (message.what) {
			// request to show the call activity for the attached call info
			case Msg.Call.CA_INCOMMING_CALL:
				handleShowCall(message);
				break;
            // Without a listener nothing else is done, not even the local Handler copy.
            default:
                if (listener != null) {
                    // push connection changes and notifications are also handled locally
                    if (message.what == 1000 || message.what == 1001 || message.what == 4004) {
                        // A copy is posted because the original is also passed on to the listener
                        // right after.
                        Message msg = Message.obtain(message);
                        handler.sendMessage(msg);
                    }
                    listener.dispatch(message);
                }else{
                    LogWriter.warn("did not find any message proxy to handle:"+message.what);
                }

        }
    }
    
	private void handleShowCall(Message message) {
		// Reads the call details from the message bundle; a missing "callIndex" yields 0.
		CallInfo callinfo = (CallInfo) message.getData().getSerializable("callInfo");
		int callIndex = message.getData().getInt("callIndex");
		showCallActivity(callIndex, callinfo);
	}
	
	private void showCallActivity(int index,CallInfo callinfo) {
		try {
			UserProfile callProfile = null;
			UserDevice callDevice = null;
			// The container comes from setContainer, which ModuleManager.registerModule calls; the
			// business module is looked up afresh on each call.
			BusinessModule businessModule = (BusinessModule) container.getModule(ModuleId.BUSINESS_MODULE);
			RemoteUri remoteUri = new RemoteUri(callinfo.getRemoteURI());

			// HARD remotes resolve to a device and SOFT remotes to a contact, so exactly one of
			// callDevice and callProfile is non-null when the intent is built; a failed lookup or
			// any other type returns without starting anything.
			if (remoteUri.getRemoteType() == RenderMode.HARD) {
				callDevice = businessModule.getDeviceById(remoteUri.getUriValue());
				if(callDevice==null){
					LogWriter.error("did not find match device by id:"+ remoteUri);
					return;
				}
			} else if (remoteUri.getRemoteType() == RenderMode.SOFT) {
				callProfile = businessModule.getContactById(remoteUri.getUriValue());
				if(callProfile == null){
					LogWriter.error("did not find match contact by id:"+remoteUri);
					return;
				}
			}else {
				LogWriter.error("Remote uri error, type unknown:"+remoteUri);
				return;
			}
			
			boolean active = isAppInForeground();
			Intent intent = new CallIntent("intent.action.call.incoming_call", callProfile, callDevice, callinfo.getPeerType(), callinfo.getCallMode(), remoteUri, "");
			// NEW_TASK lets startActivity work from a context that is not an Activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("callIndex", index);
			// callFromBg is true when the top task belongs to another package or there is no task.
			intent.putExtra("callFromBg", active == false);
			LogWriter.info(String.format("MainTabActivity -> showCallActivity will start activity, intent.action: %s", intent.getAction()));
			context.startActivity(intent);

		} catch (Exception e) {
			// Any exception is logged here instead of reaching the module that sent the message.
			LogWriter.error("MainTabActivity -> showCallActivity exception", e);
		}
	}



    @Override
    public void setContainer(ModuleContainer container) {
       this.container = container;
    }

    @Override
    public void destroy() {

    }

}
