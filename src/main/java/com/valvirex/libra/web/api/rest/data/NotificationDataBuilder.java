/*
 * Converts server notification payloads (NotificationContent from push, NemoReqInfo and
 * FriendReqData from lists) into UserProfile, UserNotification and NemoNotification models. Each
 * method is a static, stateless factory that builds a new object and returns it. Each notification
 * builder stamps a type string such as FRIEND_REQ or NEMO_REQ_FINISHED, sets read status 0,
 * decides whether an action button and a system notification apply, and fills display text from
 * Android string resources formatted with a circle or nemo name. For nemo requests the request
 * type, DEVICEID or USERID, picks the message id, title and prompt text, and any other type gets
 * an empty prompt.
 */
package com.valvirex.libra.web.api.rest.data;

import android.content.Context;
import android.text.TextUtils;
import android.utils.NullSafeStrings;

import com.valvirex.libra.web.api.rest.data.po.CommunityRules;

import java.util.Iterator;
import java.util.List;

import vulture.api.ResourceIds;

public class NotificationDataBuilder {

    /**
     * The requester id arrives as text and goes through Long.parseLong, so "1024" becomes id 1024,
     * while a null or non-numeric id throws NumberFormatException instead of returning a profile.
     */
    public static UserProfile buildRequester(NotificationContent responseContent) {
        UserProfile profile = new UserProfile();
        profile.setId(Long.parseLong(responseContent.getRequester()));
        profile.setDisplayName(responseContent.getRequestername());
        profile.setProfilePicture(responseContent.getRequesterpicture());
        profile.setCellPhone(responseContent.getRequesterphone());
        return profile;
    }

    /**
     * Same mapping as the NotificationContent overload, but the requester id is handed to setId as
     * it comes, with no string parsing, and the getters use camel-case names.
     */
    public static UserProfile buildRequester(NemoReqInfo responseContent) {
        UserProfile profile = new UserProfile();
        profile.setId(responseContent.getRequester());
        profile.setDisplayName(responseContent.getRequesterName());
        profile.setProfilePicture(responseContent.getRequesterPicture());
        profile.setCellPhone(responseContent.getRequesterPhone());
        return profile;
    }

    /**
     * Builds the notice for a finished friend request made by another user; it sets no title,
     * hides the action button and leaves the action text as the empty string.
     */
    public static UserNotification buildFriendReqFinishWhenRequesterIsOthers(Context context, long receiverId, NotificationContent responseContent) {
        UserNotification notification = new UserNotification();
        // The requester id goes through NullSafeStrings.parseLong with 0L as the second argument,
        // not through Long.parseLong as in buildFriendReq.
        notification.setMsgId(NullSafeStrings.parseLong(responseContent.getRequester(), 0L));
        notification.setNeedSysNotify(true);
        notification.setPicture(responseContent.getRequestee().getAvatar());
        notification.setType("FRIEND_REQ_FINISHED");
        notification.setDisplayActionButton(false);
        notification.setTimestamp(receiverId);
        notification.setReadStatus(0);
        notification.setActionText("");
        // getSourcenemos() must return a non-null list because isEmpty is called on it; with an
        // empty list the content is never set, otherwise only the first entry's name is used.
        if (!responseContent.getSourcenemos().isEmpty()) {
            notification.setContent(context.getString(ResourceIds.String.prompt_you_agree_join_nemo, responseContent.getSourcenemos().get(0).getName()));
        }
        return notification;
    }

    public static UserNotification buildFriendReqFinishWhenRequesterIsMe(Context context, long receiverId, NotificationContent responseContent) {
        UserNotification notification = new UserNotification();
        // Here the requestee, not the requester, supplies the message id, title and picture.
        notification.setMsgId(responseContent.getRequestee().getId());
        notification.setNeedSysNotify(true);
        notification.setTitle(responseContent.getRequestee().getName());
        notification.setPicture(responseContent.getRequestee().getAvatar());
        notification.setType("FRIEND_REQ_FINISHED");
        notification.setDisplayActionButton(false);
        notification.setTimestamp(receiverId);
        notification.setReadStatus(0);
        // With at least one source nemo, the content prompt and all three source nemo fields come
        // from the first element; further elements are ignored.
        if (!responseContent.getSourcenemos().isEmpty()) {
            notification.setContent(context.getString(ResourceIds.String.prompt_agree_someone_join_nemo, responseContent.getSourcenemos().get(0).getName()));
            notification.setSourceNemoId(responseContent.getSourcenemos().get(0).getId());
            notification.setSourceNemoName(responseContent.getSourcenemos().get(0).getName());
            notification.setSourceNemoNumber(responseContent.getSourcenemos().get(0).getNumber());
        }
        // Requestee fields are copied even when the source nemo list is empty, so getRequestee()
        // must be non-null.
        notification.setRequesteeId(responseContent.getRequestee().getId());
        notification.setRequesteeName(responseContent.getRequestee().getName());
        notification.setRequesteePic(responseContent.getRequestee().getAvatar());
        return notification;
    }

    /**
     * Builds an incoming friend request from push content, with an action button labelled from the
     * add string resource.
     */
    public static UserNotification buildFriendReq(Context context, long receiverId, NotificationContent responseContent) {
        UserNotification notification = new UserNotification();
        notification.setType("FRIEND_REQ");
        notification.setNeedSysNotify(true);
        // Long.parseLong throws NumberFormatException on a null or non-numeric requester, so a
        // malformed payload fails here before the remaining fields are set.
        notification.setMsgId(Long.parseLong(responseContent.getRequester()));
        notification.setPicture(responseContent.getRequesterpicture());
        notification.setTimestamp(responseContent.getRequestTimestamp());
        notification.setDisplayActionButton(true);
        notification.setActionText(context.getString(ResourceIds.String.add));
        notification.setReadStatus(0);
        if (!responseContent.getSourcenemos().isEmpty()) {
            notification.setContent(context.getString(ResourceIds.String.prompt_friend_req, responseContent.getSourcenemos().get(0).getName()));
            notification.setSourceNemoId(responseContent.getSourcenemos().get(0).getId());
            notification.setSourceNemoName(responseContent.getSourcenemos().get(0).getName());
            notification.setSourceNemoNumber(responseContent.getSourcenemos().get(0).getNumber());
            // The title is only set from the first source nemo's name, so a request with no source
            // nemo has no title.
            notification.setTitle(responseContent.getSourcenemos().get(0).getName());
        }
        notification.setRequesteeId(responseContent.getRequestee().getId());
        notification.setRequesteeName(responseContent.getRequestee().getName());
        notification.setRequesteePic(responseContent.getRequestee().getAvatar());
        // TextUtils.isEmpty is true for both null and "", so a missing message is stored as the
        // empty string rather than null.
        notification.setMessage(TextUtils.isEmpty(responseContent.getMessage()) ? "" : responseContent.getMessage());
        return notification;
    }

    /**
     * List overload: the request comes from FriendReqData and the receiving user is passed in; the
     * system notification flag is off and the title is the requester's display name rather than a
     * nemo name.
     */
    public static UserNotification buildFriendReq(Context context, FriendReqData responseContent, UserProfile user) {
        UserNotification notification = new UserNotification();
        notification.setType("FRIEND_REQ");
        notification.setNeedSysNotify(false);
        notification.setMsgId(responseContent.getId());
        notification.setPicture(responseContent.getProfilePicture());
        notification.setTitle(responseContent.getDisplayName());
        notification.setDisplayActionButton(true);
        notification.setActionText(context.getString(ResourceIds.String.add));
        notification.setReadStatus(0);
        notification.setTimestamp(responseContent.getRequestTimestamp());
        if (!responseContent.getSourceNemos().isEmpty()) {
            notification.setSourceNemoId(responseContent.getSourceNemos().get(0).getId());
            notification.setSourceNemoName(responseContent.getSourceNemos().get(0).getName());
            notification.setSourceNemoNumber(responseContent.getSourceNemos().get(0).getNumber());
            notification.setContent(context.getString(ResourceIds.String.prompt_friend_req, responseContent.getSourceNemos().get(0).getName()));
        }
        // The requestee fields come from the user argument, which must be non-null.
        notification.setRequesteeId(user.getId());
        notification.setRequesteeName(user.getDisplayName());
        notification.setRequesteePic(user.getProfilePicture());
        return notification;
    }

    /**
     * Builds a nemo join request from NemoReqInfo; getRequestType() must be non-null because
     * equals is called on it before any other check.
     */
    public static NemoNotification buildNemoReqByNumber(Context context, NemoReqInfo responseContent) {
        NemoNotification notification = new NemoNotification();
        notification.setType("NEMO_REQ");
        // DEVICEID: the message id is the requester id, the requester user id is stored separately
        // and the title is the source circle name. USERID: the message id is the requester and the
        // title is the requester's name.
        if (responseContent.getRequestType().equals(Notification.NemoRequestType.DEVICEID.getType())) {
            notification.setMsgId(responseContent.getRequesterId());
            notification.setRequesterUserId(responseContent.getRequester());
            notification.setTitle(responseContent.getSourceCircleName());
        } else if (responseContent.getRequestType().equals(Notification.NemoRequestType.USERID.getType())) {
            notification.setMsgId(responseContent.getRequester());
            notification.setTitle(responseContent.getRequesterName());
        }
        // Starts empty so a request type matching neither constant yields an empty content string.
        String contentPrompt = "";
        if (responseContent.getRequestType().equalsIgnoreCase(Notification.NemoRequestType.USERID.getType())) {
            contentPrompt = context.getString(ResourceIds.String.prompt_user_req_nemo, responseContent.getTargetCircleName());
        } else if (responseContent.getRequestType().equalsIgnoreCase(Notification.NemoRequestType.DEVICEID.getType())) {
            contentPrompt = context.getString(ResourceIds.String.prompt_nemo_req, responseContent.getTargetCircleName());
        }
        notification.setContent(contentPrompt);
        notification.setPicture(responseContent.getRequesterPicture());
        notification.setTimestamp(responseContent.getRequestTimeStamp());
        notification.setDisplayActionButton(true);
        notification.setActionText(context.getString(ResourceIds.String.add));
        notification.setNeedSysNotify(false);
        notification.setReadStatus(0);
        notification.setRequestType(responseContent.getRequestType());
        notification.setRequesterId(responseContent.getRequesterId());
        notification.setRequesteeNemoId(responseContent.getTargetNemo());
        notification.setRequesteeNemoCircleName(responseContent.getTargetCircleName());
        notification.setRequesterNemoCircleName(responseContent.getSourceCircleName());
        notification.setRequesterNemoNumber(responseContent.getSourceNemoNumber());
        notification.setMessage(TextUtils.isEmpty(responseContent.getMessage()) ? "" : responseContent.getMessage());
        // Rules are scanned in list order and the name match ignores case, so with rules
        // [privacy=a, PRIVACY=b] the privacy becomes a. A null list or one with no such rule
        // leaves privacy unset, and getAuthName() must be non-null for every rule checked.
        List<CommunityRules> authorityRules = responseContent.getAuthorityRules();
        if (authorityRules != null) {
            // the first PRIVACY rule decides the privacy value
            Iterator<CommunityRules> it = authorityRules.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                CommunityRules communityRule = it.next();
                if (communityRule.getAuthName().equalsIgnoreCase("PRIVACY")) {
                    notification.setPrivacy(communityRule.getAuthValue());
                    break;
                }
            }
        }
        return notification;
    }

    /**
     * Push-content overload: the requester is a string parsed with Long.parseLong, the system
     * notification flag is on, and request types are matched ignoring case.
     */
    public static NemoNotification buildNemoReqByNumber(Context context, long receiverId, NotificationContent responseContent, long timestamp) {
        NemoNotification notification = new NemoNotification();
        // For DEVICEID the requester string becomes the requester user id, and for USERID the
        // message id; either way it must parse as a long.
        if (responseContent.getRequesttype().equalsIgnoreCase(Notification.NemoRequestType.DEVICEID.getType())) {
            notification.setMsgId(responseContent.getRequesterid());
            notification.setRequesterUserId(Long.parseLong(responseContent.getRequester()));
        } else if (responseContent.getRequesttype().equalsIgnoreCase(Notification.NemoRequestType.USERID.getType())) {
            notification.setMsgId(Long.parseLong(responseContent.getRequester()));
        }
        notification.setType("NEMO_REQ");
        if (responseContent.getRequesttype().equalsIgnoreCase(Notification.NemoRequestType.DEVICEID.getType())) {
            notification.setTitle(responseContent.getSourceCircleName());
        } else if (responseContent.getRequesttype().equalsIgnoreCase(Notification.NemoRequestType.USERID.getType())) {
            notification.setTitle(responseContent.getRequestername());
        }
        String contentPrompt = "";
        if (responseContent.getRequesttype().equalsIgnoreCase(Notification.NemoRequestType.USERID.getType())) {
            contentPrompt = context.getString(ResourceIds.String.prompt_user_req_nemo, responseContent.getTargetCircleName());
        } else if (responseContent.getRequesttype().equalsIgnoreCase(Notification.NemoRequestType.DEVICEID.getType())) {
            contentPrompt = context.getString(ResourceIds.String.prompt_nemo_req, responseContent.getTargetCircleName());
        }
        notification.setContent(contentPrompt);
        notification.setPicture(responseContent.getRequesterpicture());
        notification.setTimestamp(responseContent.getRequestTimestamp());
        notification.setDisplayActionButton(true);
        notification.setActionText(context.getString(ResourceIds.String.add));
        notification.setNeedSysNotify(true);
        notification.setReadStatus(0);
        notification.setRequestType(responseContent.getRequesttype());
        notification.setRequesterId(responseContent.getRequesterid());
        notification.setRequesteeNemoId(responseContent.getTargetnemo());
        notification.setRequesteeNemoCircleName(responseContent.getTargetCircleName());
        notification.setRequesterNemoCircleName(responseContent.getSourceCircleName());
        // Unlike the NemoReqInfo overload, this one also copies the requester's phone number.
        notification.setRequesterphone(responseContent.getRequesterphone());
        notification.setRequesterNemoNumber(responseContent.getSourceNemoNumber());
        notification.setMessage(TextUtils.isEmpty(responseContent.getMessage()) ? "" : responseContent.getMessage());
        List<CommunityRules> authorityRules = responseContent.getAuthorityRules();
        if (authorityRules != null) {
            // the first PRIVACY rule decides the privacy value
            Iterator<CommunityRules> it = authorityRules.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                CommunityRules communityRule = it.next();
                if (communityRule.getAuthName().equalsIgnoreCase("PRIVACY")) {
                    notification.setPrivacy(communityRule.getAuthValue());
                    break;
                }
            }
        }
        return notification;
    }

    /**
     * Builds the notice for a finished nemo request made by someone else; it sets no title or
     * picture, hides the action button and turns the system notification on.
     */
    public static NemoNotification buildNemoNotificationWhenNemoRequestFinishAndRequesterIsOthers(Context context, long receiverId, NotificationContent responseContent) {
        NemoNotification notification = new NemoNotification();
        notification.setType("NEMO_REQ_FINISHED");
        notification.setReadStatus(0);
        notification.setRequestType(responseContent.getRequesttype());
        notification.setRequesteeNemoId(responseContent.getTargetnemo());
        notification.setRequesterId(responseContent.getRequesterid());
        // Type matching here is exact, case included; for USERID the requester string is parsed,
        // so a non-numeric value throws NumberFormatException.
        if (responseContent.getRequesttype().equals(Notification.NemoRequestType.DEVICEID.getType())) {
            notification.setMsgId(responseContent.getRequesterid());
        } else if (responseContent.getRequesttype().equals(Notification.NemoRequestType.USERID.getType())) {
            notification.setMsgId(Long.parseLong(responseContent.getRequester()));
        }
        notification.setDisplayActionButton(false);
        notification.setNeedSysNotify(true);
        notification.setRequesterNemoNumber(responseContent.getSourceNemoNumber());
        notification.setActionText("");
        String contentPrompt = "";
        // Each known type picks its own string resource, and both are formatted with the target
        // circle name.
        if (responseContent.getRequesttype().equals(Notification.NemoRequestType.USERID.getType())) {
            contentPrompt = context.getString(ResourceIds.String.prompt_admin_agree_user_join_nemo, responseContent.getTargetCircleName());
        } else if (responseContent.getRequesttype().equals(Notification.NemoRequestType.DEVICEID.getType())) {
            contentPrompt = context.getString(ResourceIds.String.prompt_nemo_connect_succed, responseContent.getTargetCircleName());
        }
        notification.setContent(contentPrompt);
        notification.setTimestamp(responseContent.getRequestTimestamp());
        return notification;
    }

    /**
     * Builds the notice for a finished nemo request the current user made; for either known type
     * the title is the target circle name.
     */
    public static NemoNotification buildNemoNotificationWhenNemoRequestFinishAndRequesterIsMe(Context context, long receiverId, NotificationContent responseContent) {
        NemoNotification notification = new NemoNotification();
        notification.setType("NEMO_REQ_FINISHED");
        notification.setReadStatus(0);
        notification.setActionText("");
        if (responseContent.getRequesttype().equals(Notification.NemoRequestType.DEVICEID.getType())) {
            notification.setTitle(responseContent.getTargetCircleName());
        } else if (responseContent.getRequesttype().equals(Notification.NemoRequestType.USERID.getType())) {
            notification.setTitle(responseContent.getTargetCircleName());
        }
        String contentPrompt = "";
        // USERID formats its prompt with the target circle name, while DEVICEID uses the source
        // circle name.
        if (responseContent.getRequesttype().equals(Notification.NemoRequestType.USERID.getType())) {
            contentPrompt = context.getString(ResourceIds.String.prompt_nemo_agree, responseContent.getTargetCircleName());
        } else if (responseContent.getRequesttype().equals(Notification.NemoRequestType.DEVICEID.getType())) {
            contentPrompt = context.getString(ResourceIds.String.prompt_agree_connect_mynemo, responseContent.getSourceCircleName());
        }
        notification.setContent(contentPrompt);
        notification.setRequesteeNemoCircleName(responseContent.getTargetCircleName());
        notification.setRequesterphone(responseContent.getRequesterphone());
        notification.setRequestType(responseContent.getRequesttype());
        notification.setRequesteeNemoId(responseContent.getTargetnemo());
        notification.setRequesterId(responseContent.getRequesterid());
        // The message id is always the parsed requester, whatever the request type, so a
        // non-numeric requester throws here even for DEVICEID.
        notification.setMsgId(Long.parseLong(responseContent.getRequester()));
        notification.setDisplayActionButton(false);
        notification.setNeedSysNotify(true);
        notification.setRequesterNemoNumber(responseContent.getSourceNemoNumber());
        notification.setTimestamp(responseContent.getRequestTimestamp());
        return notification;
    }
}
