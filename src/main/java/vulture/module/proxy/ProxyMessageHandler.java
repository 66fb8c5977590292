/*
 * Runs on the proxy module's Handler and acts on the messages copied to it. A push connection
 * state change is saved in DebugPreferences, and notification payloads become system
 * notifications. All resources come from the proxy's context, which the module sets in its
 * constructor; with a null context the push state is not saved.
 */
package vulture.module.proxy;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.utils.SysNotificationBuilder;

import com.valvirex.libra.web.api.rest.data.Notice;
import com.valvirex.libra.web.api.rest.data.Notification;
import com.valvirex.shared.Msg;

import java.util.ArrayList;
import java.util.List;

import config.AppConfig;
import vulture.api.prefs.DebugPreferences;
import vulture.service.ResourceIds;

class ProxyMessageHandler implements Handler.Callback {

    final ActivityProxyModule proxy;

    ProxyMessageHandler(ActivityProxyModule proxyModule) {
        proxy = proxyModule;
    }


    /**
     * Returning true for every code, handled or not, tells Handler not to call its own
     * handleMessage.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
        // push connection up / down
        case Msg.Push.WS_ACTIVE:
        case Msg.Push.WS_INACTIVE:
        	// 1000 marks the push connection as active and 1001 as lost.
        	updatePushModuleState(msg.what != Msg.Push.WS_INACTIVE);
			break;
        // notification info
        case Msg.Business.BS_REAL_NOTIFICATION:
        	handleNotices(msg.obj);
        	break;
        default:
            break;
        }

        return true;
    }

	private void updatePushModuleState(boolean isActive) {
		if (proxy.context != null) {
			DebugPreferences debugPrefs = new DebugPreferences(proxy.context);
			debugPrefs.setPushModuleActive(isActive);
		}
	}

    private void handleNotices(Object object) {
    	// A single Notice is shown with its own text and callback activity. Any other payload is
    	// cast to a list of Notification, so a null payload passes the cast, fails the null check
    	// and shows nothing.
    	if(object instanceof Notice){
    		Notice notice = (Notice) object;
    		SysNotificationBuilder.build(proxy.context, null, notice.getContent(), 0, false, AppConfig.getNotificationIcon(), notice.getCallBackActivity());
    	}else{
    		List<Notification> list = (List<Notification>) object;
			if (list !=null && list.size()>0) {
				List<Notification> needSysNotified = new ArrayList<Notification>();
				// check need sys notify
				for (Notification item : list) {
					if (item.isNeedSysNotify()) {
						needSysNotified.add(item);
					}
				}
				// One flagged item shows text for its type, while two or more show a count; for
				// example, three flagged items give showMultipleNotifications(3). Items not
				// flagged for system notification are never counted.
				if (needSysNotified.size()>0) {
					// 1. send multiple notification
					if (needSysNotified.size()>1) {
						showMultipleNotifications(needSysNotified.size());
					}
					// 2. send single notification with content
					else {
						showNotification(needSysNotified.get(0));
					}	
				}
			}
    	}
        
    	
		
	}
    
    private void showNotification(Notification notification) {
    	// An unknown or null type gives null, and then nothing is posted.
    	String info = getNotificationText(notification.getType());
    	if (info != null) {
    		postSysNotification(info);
    	}
		
	}
    
    private void showMultipleNotifications(int notificationSize) {
    	// The count fills the format argument of the notification_muti string.
    	String info = getContext().getResources().getString(ResourceIds.Strings.notification_muti, notificationSize);
    	postSysNotification(info);
    }
    
	private void postSysNotification(String info) {
		// Every list-based notification opens this same fixed action, unlike a Notice, which
		// carries its own.
		SysNotificationBuilder.build(proxy.context, null, info, 0, false, AppConfig.getNotificationIcon(), "intent.nemo.activity.newmsg");
	}
	
	private String getNotificationText(String notificaionType) {
		// s stays 0 when no type matches, and the check below turns that into null.
		int s = 0;
		// Some types share text: NEMO_REQ reuses the friend-request string, and NEMO_REQ_FINISHED
		// and FRIEND_REQ_FINISHED reuse the device-added string.
		if (isNotificationType(notificaionType, "DEVICE_ADDED")) {
			s = ResourceIds.Strings.notification_device_added;
		} else if (isNotificationType(notificaionType, "FRIEND_REQ")) {
			s = ResourceIds.Strings.notification_frend_req;
		} else if (isNotificationType(notificaionType, "FRIEND_NEW")) {
			s = ResourceIds.Strings.notification_new_frend;
		} else if (isNotificationType(notificaionType, "NEMO_REQ")) {
			s = ResourceIds.Strings.notification_frend_req;
		} else if (isNotificationType(notificaionType, "NEMO_REQ_FINISHED")) {
			s = ResourceIds.Strings.notification_device_added;
		} else if (isNotificationType(notificaionType, "FRIEND_REQ_FINISHED")) {
			s = ResourceIds.Strings.notification_device_added;
		}
		if (s == 0) {
			return null;
		}
		return getContext().getResources().getString(s);

	}
	
	private boolean isNotificationType(String notificationType,String type){
		// A null type never matches any name.
		if(notificationType==null){
			return false;
		}else{
			return notificationType.equals(type);
		}
	}
	private Context getContext() {
		return proxy.context;
	}

}
