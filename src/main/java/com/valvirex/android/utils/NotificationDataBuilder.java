/*
 * Builds Notification objects for a message list from server message content
 * (NotificationContent), request records (NemoReqInfo, FriendReqData) or plain arguments. Apart
 * from the two profile helpers, which copy requester fields into a UserProfile, every public
 * method is static and fills a fresh Notification with an id made of a prefix plus a message id,
 * timestamp or random number, a type string, flags, and title and content text, often formatted
 * through Context.getString with names from the first source entry. Buttons are ChatBoxButton
 * lists tagged with integer events; server-supplied actions are copied by addActionButtons, which
 * maps image codes to drawables and appends them after any built-in buttons. Every builder that
 * creates its own event-9998 button also posts a StatIncrease on RxBus at build time. No state is
 * kept besides the logger, so calls are independent of one another.
 */
package com.valvirex.android.utils;

import android.content.Context;
import android.text.TextUtils;

import com.valvirex.android.rest.model.CommunityRules;
import com.valvirex.android.rest.model.FriendReqData;
import com.valvirex.android.rest.model.NemoReqInfo;
import com.valvirex.android.rest.model.Notification;
import com.valvirex.android.rest.model.NotificationContent;
import com.valvirex.android.rest.model.ReqNemo;
import com.valvirex.android.rest.model.StatIncrease;
import com.valvirex.android.rest.model.UserProfile;
import com.valvirex.vulture.R;
import com.valvirex.vulture.utils.ContextUtil;
import com.hwangjr.rxbus.RxBus;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

/**
 * Notification对象构建类
 *
 */
public class NotificationDataBuilder {

    /**
     * Used only by nemoRequestAgreedNotification, which logs the whole incoming content at info
     * level before building anything.
     */
    private static final Logger logger = Logger.getLogger("NotificationDataBuilder");

    /**
     * 设置profile
     *
     * @param notificationContent 通知的消息内容
     * @return 通知的用户信息实体
     */
    public static UserProfile profileFromContent(NotificationContent notificationContent) {
        // The requester id arrives as a string and goes through Long.parseLong, so a null or
        // non-numeric value throws NumberFormatException before any field is copied; the name,
        // picture and phone are copied across as they are.
        UserProfile profile = new UserProfile();
        profile.setId(Long.parseLong(notificationContent.getRequester()));
        profile.setDisplayName(notificationContent.getRequestername());
        profile.setProfilePicture(notificationContent.getRequesterpicture());
        profile.setCellPhone(notificationContent.getRequesterphone());
        return profile;
    }

    /**
     * 设置profile
     *
     * @param nemoReqInfo 通知的消息内容
     * @return 通知的用户信息实体
     */
    public static UserProfile profileFromNemoReqInfo(NemoReqInfo nemoReqInfo) {
        // Unlike profileFromContent, the requester id here is already a long, so no parsing
        // happens and the id format cannot make this method fail.
        UserProfile profile = new UserProfile();
        profile.setId(nemoReqInfo.getRequester());
        profile.setDisplayName(nemoReqInfo.getRequesterName());
        profile.setProfilePicture(nemoReqInfo.getRequesterPicture());
        profile.setCellPhone(nemoReqInfo.getRequesterPhone());
        return profile;
    }

    /**
     * 用户好友请求结束消息
     *
     * @param context        上下文
     * @param msgTimestamp   消息的时间戳
     * @param notifyContent  获取的消息内容
     * @param isGroupRequest 本好友请求是归属于nemo 还是用户
     * @return noti 对象
     */
    public static Notification friendReqFinishedNotification(Context context, long msgTimestamp, NotificationContent notifyContent, boolean isGroupRequest) {
        Notification noti = new Notification();
        // The id is "f_" plus the message id, e.g. message id 42 gives "f_42";
        // friendReqAgreedNotification and both friend-request builders use the same prefix, so the
        // same message id gives the same id in each.
        noti.setId("f_" + notifyContent.getMsgId());
        noti.setType("FRIEND_REQ_FINISHED");
        noti.setNeedSysNotify(true);
        // This first title, the requestee name, survives only when the source list is empty,
        // because the branch below replaces it with the formatted prompt.
        noti.setTitle(notifyContent.getRequestee().getName());
        noti.setPicture(notifyContent.getRequestee().getAvatar());
        noti.setDisplayActionButton(false);
        noti.setTimestamp(msgTimestamp);
        noti.setReadStatus(0);
        // Only the first entry of the source list is read; with an empty list the content, the
        // requester-side source fields and the device id stay unset. getSourcenemos() must not
        // return null, or this check throws.
        if (!notifyContent.getSourcenemos().isEmpty()) {
            // isGroupRequest only chooses which prompt is formatted; both take the first source's
            // name as the format argument, prefix the requestee name in typographic quotes, and
            // give title and content the same text.
            if (isGroupRequest) {
                // 设置消息内容
                noti.setContent(
                        "“" + notifyContent.getRequestee().getName() + "”" + context.getString(R.string.prompt_agree_someone_join_nemo, (notifyContent.getSourcenemos().get(0)).getName()));
                // 设置标题
                noti.setTitle(
                        "“" + notifyContent.getRequestee().getName() + "”" + context.getString(R.string.prompt_agree_someone_join_nemo, (notifyContent.getSourcenemos().get(0)).getName()));
            } else {
                // 设置消息内容
                noti.setContent(
                        "“" + notifyContent.getRequestee().getName() + "”" + context.getString(R.string.prompt_agree_someone_join_manager_nemo, (notifyContent.getSourcenemos().get(0)).getName()));
                // 设置标题
                noti.setTitle(
                        "“" + notifyContent.getRequestee().getName() + "”" + context.getString(R.string.prompt_agree_someone_join_manager_nemo, (notifyContent.getSourcenemos().get(0)).getName()));
            }
            // All four values come from the same first source entry, so the requester-side device
            // id and the notification's device id end up equal.
            noti.setRequesterNemoDeviceId(notifyContent.getSourcenemos().get(0).getId());
            noti.setRequesterNemoDisplayName(notifyContent.getSourcenemos().get(0).getName());
            noti.setRequesterNemoNumber(notifyContent.getSourcenemos().get(0).getNumber());
            noti.setDeviceId(notifyContent.getSourcenemos().get(0).getId());
        }
        // 设置请求这基础用户信息
        noti.setRequesteeUserId(notifyContent.getRequestee().getId());
        noti.setRequesteeUserDisplayName(notifyContent.getRequestee().getName());
        noti.setRequesteeUserPicture(notifyContent.getRequestee().getAvatar());
        noti.setTimestamp(System.currentTimeMillis());
        // 添加有了了解的按钮
        ArrayList<Notification.ChatBoxButton> buttons = new ArrayList<>();
        // Built-in button with event 9998 and the know label and drawable; it is placed first in
        // the list, and the statistic posted right after counts one event for every notification
        // built here, shown or not.
        Notification.ChatBoxButton button = new Notification.ChatBoxButton();
        button.setTitle(context.getString(R.string.message_know));
        button.setImageResId(R.drawable.chatbot_know_selector);
        button.setEvent(9998);
        buttons.add(button);
        // 添加了解的统计事件
        RxBus.get().post(new StatIncrease("chatbot_recevice_message_has_know_button"));
        // 设置消息对应的按钮
        noti.setButtons(buttons);
        // 添加消息中其它的按钮
        addActionButtons(noti, buttons, notifyContent.getActions());
        // By the time this returns, setButtons has received the built-in list and, when
        // getActions() is non-null, received it again after each action was appended behind the
        // built-in button.
        return noti;
    }

    /**
     * nemo 同意用户加入 nemo 返回给用户的消息，同意用户的好友请求
     *
     * @param context       上下文
     * @param msgTimestamp  消息时间戳
     * @param notifyContent 消息内容
     * @return 消息对象
     */
    public static Notification friendReqAgreedNotification(Context context, long msgTimestamp, NotificationContent notifyContent) {
        Notification noti = new Notification();
        // Same FRIEND_REQ_FINISHED type and "f_" prefix as friendReqFinishedNotification, so the
        // two builders produce identical ids for one message id and differ only in the text and
        // source fields they fill.
        noti.setId("f_" + notifyContent.getMsgId());
        noti.setType("FRIEND_REQ_FINISHED");
        noti.setNeedSysNotify(true);
        noti.setDisplayActionButton(false);
        noti.setTimestamp(msgTimestamp);
        noti.setReadStatus(0);
        noti.setActionText("");
        // Long.parseLong throws NumberFormatException for a null or non-numeric requester,
        // stopping the build before the source entry is read.
        noti.setRequesterUserId(Long.parseLong(notifyContent.getRequester()));
        // With a non-empty source list, title and content both become the same prompt formatted
        // with the first source's name; with an empty list neither is set, and the title stays
        // null as far as this method is concerned.
        if (!notifyContent.getSourcenemos().isEmpty()) {
            noti.setContent(context.getString(R.string.prompt_you_agree_join_nemo, (notifyContent.getSourcenemos().get(0)).getName()));
            noti.setRequesterNemoDeviceId(notifyContent.getSourcenemos().get(0).getId());
            noti.setRequesterNemoDisplayName(notifyContent.getSourcenemos().get(0).getName());
            noti.setRequesterNemoNumber(notifyContent.getSourcenemos().get(0).getNumber());
            noti.setTitle(context.getString(R.string.prompt_you_agree_join_nemo, (notifyContent.getSourcenemos().get(0)).getName()));
            noti.setPicture(notifyContent.getSourcenemos().get(0).getAvatar());
            // Headers and device type describe a single avatar: the header is the source avatar
            // followed by a comma, e.g. "a.png" gives "a.png,", with device type "1". A null
            // avatar becomes the text "null," through string concatenation.
            noti.setHeaders((notifyContent.getSourcenemos().get(0)).getAvatar() + "" + ",");
            noti.setmDeviceType("1");
            noti.setDeviceId(notifyContent.getSourcenemos().get(0).getId());
        }
        // 设置请求这基础用户信息
        noti.setRequesteeUserId(notifyContent.getRequestee().getId());
        // The requestee fields are filled on every path, so getRequestee() must be non-null even
        // when the source list is empty.
        noti.setRequesteeUserDisplayName(notifyContent.getRequestee().getName());
        noti.setRequesteeUserPicture(notifyContent.getRequestee().getAvatar());
        noti.setTimestamp(System.currentTimeMillis());
        // 添加了解的按钮
        ArrayList<Notification.ChatBoxButton> buttons = new ArrayList<>();
        // Same single event-9998 button as in the finished case; any server actions are appended
        // after it by addActionButtons below.
        Notification.ChatBoxButton button = new Notification.ChatBoxButton();
        button.setTitle(context.getString(R.string.message_know));
        button.setImageResId(R.drawable.chatbot_know_selector);
        button.setEvent(9998);
        buttons.add(button);
        // 添加统计事件
        RxBus.get().post(new StatIncrease("chatbot_recevice_message_has_know_button"));
        noti.setButtons(buttons);
        // 添加消息中其它的按钮
        addActionButtons(noti, buttons, notifyContent.getActions());
        return noti;
    }

    /**
     * 好友添加到 nemo 请求消息体
     *
     * @param context       上下文
     * @param msgTimestamp  消息时间戳
     * @param notifyContent 消息内容
     * @return 消息对象
     */
    public static Notification memberReqFinishedNotification(Context context, long msgTimestamp, NotificationContent notifyContent) {
        Notification noti = new Notification();
        // The "m_" prefix is shared with membersMessageNotification and membersNotification, so
        // across those builders the ids differ only in what follows the prefix.
        noti.setId("m_" + notifyContent.getMsgId());
        noti.setType("MEMBER_REQ_FINISHED");
        noti.setNeedSysNotify(true);
        noti.setPicture(notifyContent.getRequestee().getAvatar());
        noti.setDisplayActionButton(false);
        noti.setTimestamp(msgTimestamp);
        noti.setReadStatus(0);
        noti.setActionText("");
        // Parsing happens before the source check, so a bad requester string fails even when there
        // is no source entry.
        noti.setRequesterUserId(Long.parseLong(notifyContent.getRequester()));
        if (!notifyContent.getSourcenemos().isEmpty()) {
            // The prompt takes three format arguments in this order: requester name, requestee
            // name, first source name; the same string is used for title and content.
            noti.setContent(context.getString(R.string.prompt_member_req_finish, notifyContent.getRequestername(), notifyContent.getRequestee().getName(), (notifyContent.getSourcenemos().get(0)).getName()));
            noti.setRequesterNemoDeviceId(notifyContent.getSourcenemos().get(0).getId());
            noti.setRequesterNemoDisplayName(notifyContent.getSourcenemos().get(0).getName());
            noti.setRequesterNemoNumber(notifyContent.getSourcenemos().get(0).getNumber());
            noti.setTitle(context.getString(R.string.prompt_member_req_finish, notifyContent.getRequestername(), notifyContent.getRequestee().getName(), (notifyContent.getSourcenemos().get(0)).getName()));
            noti.setDeviceId(notifyContent.getSourcenemos().get(0).getId());
        }
        // 设置基础信息
        noti.setRequesteeUserId(notifyContent.getRequestee().getId());
        noti.setRequesteeUserDisplayName(notifyContent.getRequestee().getName());
        noti.setRequesteeUserPicture(notifyContent.getRequestee().getAvatar());
        noti.setTimestamp(System.currentTimeMillis());
        // 添加消息中其它的按钮
        addActionButtons(noti, notifyContent.getActions());
        // No built-in button is created here, so the two-argument addActionButtons starts from an
        // empty list and the buttons come only from the content's actions; with null actions
        // setButtons is never called.
        return noti;
    }

    /**
     * 好友请求消息体
     *
     * @param context       上下文
     * @param msgTimestamp  消息时间戳
     * @param notifyContent 消息内容
     * @return 消息对象
     */
    public static Notification friendRequestNotification(Context context, long msgTimestamp, NotificationContent notifyContent) {
        Notification noti = new Notification();
        noti.setId("f_" + notifyContent.getMsgId());
        noti.setType("FRIEND_REQ");
        noti.setNeedSysNotify(true);
        // Long.parseLong fails with NumberFormatException on a null or non-numeric requester
        // before anything else about the request is read.
        noti.setRequesterUserId(Long.parseLong(notifyContent.getRequester()));
        noti.setPicture(notifyContent.getRequesterpicture());
        noti.setTimestamp(notifyContent.getRequestTimestamp());
        noti.setDisplayActionButton(true);
        noti.setActionText(context.getString(R.string.add));
        noti.setReadStatus(0);
        if (!notifyContent.getSourcenemos().isEmpty()) {
            // A null first entry is tolerated in this builder, unlike in the finished builders,
            // and simply skips every source-dependent field, leaving title and content unset.
            ReqNemo nemo = notifyContent.getSourcenemos().get(0);
            if (nemo != null) {
                noti.setTitle(nemo.getName());
                noti.setContent(context.getString(R.string.prompt_friend_req, notifyContent.getRequestername(), nemo.getName()));
                noti.setRequesterNemoDeviceId(nemo.getId());
                noti.setRequesterNemoDisplayName(nemo.getName());
                noti.setRequesterNemoNumber(nemo.getNumber());
                noti.setRequesteeNemoDeviceId(nemo.getId());
                // The optional message is wrapped in parentheses and added to the title only, e.g.
                // message "hi" gives "<prompt>(hi)"; a null or empty message adds nothing, and the
                // content keeps the bare prompt.
                String message = "";
                if (notifyContent.getMessage() != null && !notifyContent.getMessage().equals("")) {
                    message = "(" + notifyContent.getMessage() + ")";
                }
                // This replaces the source name set a few lines up, so with a non-null source the
                // final title is the formatted prompt plus the optional parenthesised message.
                String title = context.getString(R.string.prompt_friend_req, notifyContent.getRequestername(), nemo.getName()) + message;
                noti.setTitle(title);
                // The device id is fixed at -1 here instead of taken from the source, while the
                // requester- and requestee-side device ids both get the source's id and the device
                // type becomes "0".
                noti.setDeviceId(-1L);
                noti.setPicture(notifyContent.getRequesterpicture());
                // 设置消息通知头像
                noti.setAvatar(nemo.getAvatar());
                // 设置设备类型
                noti.setmDeviceType("0");
            }
        }
        // The request type is set to the USERID value on every path, whatever the content carries.
        noti.setNemoRequestType(Notification.NemoRequestType.USERID.getType());
        noti.setRequesteeUserPicture(notifyContent.getRequestee().getAvatar());
        noti.setRequesteeUserId(notifyContent.getRequestee().getId());
        noti.setRequesteeUserDisplayName(notifyContent.getRequestee().getName());
        // TextUtils.isEmpty treats null and "" alike, so the stored message is "" rather than null
        // when there is none.
        noti.setMessage(TextUtils.isEmpty(notifyContent.getMessage()) ? "" : notifyContent.getMessage());
        // 添加按钮信息
        ArrayList<Notification.ChatBoxButton> buttons = new ArrayList<>();
        // Two buttons in fixed order, agree with event 9993 and then the event-9998 button; this
        // builder appends no server actions.
        Notification.ChatBoxButton button = new Notification.ChatBoxButton();
        button.setTitle(context.getString(R.string.agree_join));
        button.setImageResId(R.drawable.chatbot_agree_selector);
        button.setEvent(9993);
        buttons.add(button);
        Notification.ChatBoxButton knowButton = new Notification.ChatBoxButton();
        knowButton.setTitle(context.getString(R.string.message_know));
        knowButton.setImageResId(R.drawable.chatbot_know_selector);
        knowButton.setEvent(9998);
        // 添加统计事件
        RxBus.get().post(new StatIncrease("chatbot_recevice_message_has_know_button"));
        buttons.add(knowButton);
        noti.setButtons(buttons);
        return noti;
    }

    /**
     * 发送用户好友请求消息
     *
     * @param context    当前Context
     * @param friendReq  用户发送的好友请求信息
     * @param reqProfile 发请好友请求的用户信息
     * @return 返回消息对象
     */
    public static Notification friendRequestFromData(Context context, FriendReqData friendReq, UserProfile reqProfile) {
        Notification notification = new Notification();
        // Builds the same FRIEND_REQ shape from stored request data; unlike
        // friendRequestNotification it is marked read (status 1), requests no system notification,
        // and its agree button carries event 9990.
        notification.setId("f_" + friendReq.getMsgId());
        notification.setType("FRIEND_REQ");
        notification.setNeedSysNotify(false);
        notification.setRequesterUserId(friendReq.getId());
        notification.setPicture(friendReq.getProfilePicture());
        notification.setDisplayActionButton(true);
        notification.setActionText(context.getString(R.string.add));
        notification.setReadStatus(1);
        notification.setTimestamp(friendReq.getRequestTimestamp());
        // Only a non-null first source fills the source fields; the title gets the formatted
        // prompt without any message suffix.
        if (!friendReq.getSourceNemos().isEmpty()) {
            ReqNemo nemo = friendReq.getSourceNemos().get(0);
            if (nemo != null) {
                notification.setTitle(nemo.getName());
                notification.setContent(context.getString(R.string.prompt_friend_req, friendReq.getDisplayName(), nemo.getName()));
                notification.setRequesterNemoDeviceId(nemo.getId());
                notification.setRequesterNemoDisplayName(nemo.getName());
                notification.setRequesterNemoNumber(nemo.getNumber());
                String title = context.getString(R.string.prompt_friend_req, friendReq.getDisplayName(), nemo.getName());
                notification.setTitle(title);
                notification.setDeviceId(-1L);
                notification.setPicture(friendReq.getProfilePicture());
                notification.setmDeviceType("0");
            }
        }
        notification.setNemoRequestType(Notification.NemoRequestType.USERID.getType());
        // The requestee side comes from reqProfile, so a null profile throws a
        // NullPointerException at this point.
        notification.setRequesteeUserId(reqProfile.getId());
        notification.setRequesteeUserDisplayName(reqProfile.getDisplayName());
        notification.setRequesteeUserPicture(reqProfile.getProfilePicture());
        notification.setRequesterUserId(friendReq.getId());
        ArrayList<Notification.ChatBoxButton> buttons = new ArrayList<>();
        // Agree with event 9990 comes first, then the event-9998 button; no server actions are
        // appended.
        Notification.ChatBoxButton button = new Notification.ChatBoxButton();
        button.setTitle(context.getString(R.string.agree_join));
        button.setImageResId(R.drawable.chatbot_agree_selector);
        button.setEvent(9990);
        buttons.add(button);
        Notification.ChatBoxButton knowButton = new Notification.ChatBoxButton();
        knowButton.setTitle(context.getString(R.string.message_know));
        knowButton.setImageResId(R.drawable.chatbot_know_selector);
        knowButton.setEvent(9998);
        buttons.add(knowButton);
        // 添加统计事件
        RxBus.get().post(new StatIncrease("chatbot_recevice_message_has_know_button"));
        notification.setButtons(buttons);
        return notification;
    }

    /**
     * 未同步用户好友请求消息
     *
     * @param context    当前Context
     * @param friendReq  用户请求包含信息
     * @param reqProfile 发出请求的用户信息
     * @return 返回消息对象
     */
    public static Notification unsyncedFriendRequestNotification(Context context, FriendReqData friendReq, UserProfile reqProfile) {
        Notification notification = new Notification();
        // The id is "i_" followed by the current time in milliseconds rather than a message id, so
        // it changes on every call for the same request.
        notification.setId("i_" + System.currentTimeMillis());
        notification.setType("FRIEND_REQ");
        notification.setNeedSysNotify(false);
        notification.setRequesterUserId(friendReq.getId());
        notification.setPicture(friendReq.getProfilePicture());
        // The display name is only a fallback title: a non-null first source replaces it with the
        // formatted prompt below.
        notification.setTitle(friendReq.getDisplayName());
        notification.setDisplayActionButton(true);
        notification.setActionText(context.getString(R.string.add));
        notification.setReadStatus(0);
        notification.setTimestamp(friendReq.getRequestTimestamp());
        // An empty list or a null first entry leaves content unset and keeps the display-name
        // title.
        if (!friendReq.getSourceNemos().isEmpty()) {
            ReqNemo nemo = friendReq.getSourceNemos().get(0);
            if (nemo != null) {
                notification.setRequesterNemoDeviceId(nemo.getId());
                notification.setRequesterNemoDisplayName(nemo.getName());
                notification.setRequesterNemoNumber(nemo.getNumber());
                // 修改通知消息内容
                notification.setContent(context.getString(R.string.prompt_friend_req, friendReq.getDisplayName(), nemo.getName()));
                notification.setTitle(context.getString(R.string.prompt_friend_req, friendReq.getDisplayName(), nemo.getName()));
                notification.setDeviceId(-1L);
            }
        }
        // 设置请求用户的基础信息
        notification.setRequesteeUserId(reqProfile.getId());
        notification.setRequesteeUserDisplayName(reqProfile.getDisplayName());
        notification.setRequesteeUserPicture(reqProfile.getProfilePicture());
        notification.setRequesterUserId(friendReq.getId());
        notification.setNemoRequestType(Notification.NemoRequestType.USERID.getType());
        // 添加按钮
        ArrayList<Notification.ChatBoxButton> buttons = new ArrayList<>();
        // The agree button's event 9992 is what tells this builder's output apart from the 9990
        // and 9993 variants; the event-9998 button follows it.
        Notification.ChatBoxButton button = new Notification.ChatBoxButton();
        button.setTitle(context.getString(R.string.agree_join));
        button.setImageResId(R.drawable.chatbot_agree_selector);
        button.setEvent(9992);
        buttons.add(button);
        Notification.ChatBoxButton knowButton = new Notification.ChatBoxButton();
        knowButton.setTitle(context.getString(R.string.message_know));
        knowButton.setImageResId(R.drawable.chatbot_know_selector);
        knowButton.setEvent(9998);
        buttons.add(knowButton);
        // 添加统计事件
        RxBus.get().post(new StatIncrease("chatbot_recevice_message_has_know_button"));
        notification.setButtons(buttons);
        return notification;
    }

    /**
     * 构建 nemo 请求消息体
     *
     * @param context    上下文
     * @param nemoReqInfo 请求消息内容
     * @return 构建的消息体
     */
    public static Notification nemoRequestNotification(Context context, NemoReqInfo nemoReqInfo) {
        Notification noti = new Notification();
        // The id is "n_" plus the message id, the prefix used by every nemo request builder in
        // this class.
        noti.setId("n_" + nemoReqInfo.getMsgId());
        noti.setType("NEMO_REQ");
        // These first checks use exact equals and only set an interim title; the later block,
        // which matches case-insensitively, overwrites the title for USERID and DEVICEID.
        // getRequestType() must not be null here.
        if (nemoReqInfo.getRequestType().equals(Notification.NemoRequestType.DEVICEID.getType())) {
            noti.setRequesterUserId(nemoReqInfo.getRequester());
            noti.setTitle(nemoReqInfo.getSourceCircleName());
        } else if (nemoReqInfo.getRequestType().equals(Notification.NemoRequestType.USERID.getType())) {
            noti.setRequesterUserId(nemoReqInfo.getRequester());
            noti.setTitle(nemoReqInfo.getRequesterName());
        }
        // title stays "" when the type matches neither value, and that empty string is still
        // copied into the content below.
        String title = "";
        String message = "";
        // A non-empty message is wrapped in parentheses and appended to the title, e.g. "hi" adds
        // "(hi)"; null or "" adds nothing.
        if (nemoReqInfo.getMessage() != null && !nemoReqInfo.getMessage().equals("")) {
            message = "(" + nemoReqInfo.getMessage() + ")";
        }
        // A null requester name is replaced by "" so the title never starts with the text "null".
        String requestName = "";
        if (nemoReqInfo.getRequesterName() != null) {
            requestName = nemoReqInfo.getRequesterName();
        }
        // For USERID the headers hold only the requester picture, with no fallback and no device
        // type set.
        if (nemoReqInfo.getRequestType().equalsIgnoreCase(Notification.NemoRequestType.USERID.getType())) {
            // 设置申请消息内容
            title = requestName + context.getString(R.string.prompt_user_req_nemo, nemoReqInfo.getTargetCircleName()) + message;
            // 添加消息标题
            noti.setTitle(title);
            // 设置消息头像
            noti.setHeaders(nemoReqInfo.getRequesterPicture());
        } else if (nemoReqInfo.getRequestType().equalsIgnoreCase(Notification.NemoRequestType.DEVICEID.getType())) {
            // 设置消息申请内容
            title = requestName + context.getString(R.string.prompt_nemo_req, nemoReqInfo.getTargetCircleName()) + message;
            // 添加消息标题
            noti.setTitle(title);
            // Each avatar falls back to the literal "default" when null or empty, so the headers
            // always have two parts, e.g. requester "r.png" and no source avatar give
            // "r.png,default", set together with device type "0,1".
            String headAvatar = "default";
            if (nemoReqInfo.getSourceNemoAvatar() != null && !nemoReqInfo.getSourceNemoAvatar().equals("")) {
                headAvatar = nemoReqInfo.getSourceNemoAvatar();
            }
            String fromAvatar = "default";
            if (nemoReqInfo.getRequesterPicture() != null && !nemoReqInfo.getRequesterPicture().equals("")) {
                fromAvatar = nemoReqInfo.getRequesterPicture();
            }
            // 设置消息头像
            noti.setHeaders(fromAvatar + "" + "," + headAvatar);
            noti.setmDeviceType("0" + "" + "," + "1");
        }
        // 设置内容
        noti.setContent(title);
        // The picture is the raw requester picture, without the "default" fallback used in the
        // headers.
        noti.setPicture(nemoReqInfo.getRequesterPicture());
        noti.setTimestamp(System.currentTimeMillis());
        noti.setDisplayActionButton(true);
        noti.setActionText(context.getString(R.string.add));
        noti.setNeedSysNotify(false);
        // Like friendRequestFromData this item is marked read and asks for no system notification,
        // whereas nemoRequestNotificationFromContent marks it unread and asks for one.
        noti.setReadStatus(1);
        noti.setNemoRequestType(nemoReqInfo.getRequestType());
        noti.setRequesterId(nemoReqInfo.getRequesterId());
        noti.setRequesteeNemoDeviceId(nemoReqInfo.getTargetNemo());
        noti.setRequesteeNemoCircleName(nemoReqInfo.getTargetCircleName());
        noti.setRequesterNemoCircleName(nemoReqInfo.getSourceCircleName());
        noti.setRequesterNemoNumber(nemoReqInfo.getSourceNemoNumber());
        noti.setMessage(TextUtils.isEmpty(nemoReqInfo.getMessage()) ? "" : nemoReqInfo.getMessage());
        noti.setDeviceId(nemoReqInfo.getTargetNemo());
        // 设置权限信息
        List<CommunityRules> rules = nemoReqInfo.getAuthorityRules();
        // Only the first rule whose name equals PRIVACY case-insensitively sets privacy; later
        // matches are ignored, and a null list or no match leaves privacy unset. A rule with a
        // null name throws.
        if (rules != null) {
            for (CommunityRules rule : rules) {
                if (rule.getAuthName().equalsIgnoreCase("PRIVACY")) {
                    noti.setPrivacy(rule.getAuthValue());
                    break;
                }
            }
        }
        // 添加消息中的按钮
        ArrayList<Notification.ChatBoxButton> buttons = new ArrayList<>();
        // Agree with event 9991, then the event-9998 button; no server actions are appended.
        Notification.ChatBoxButton button = new Notification.ChatBoxButton();
        button.setTitle(context.getString(R.string.agree_join));
        button.setImageResId(R.drawable.chatbot_agree_selector);
        button.setEvent(9991);
        buttons.add(button);
        Notification.ChatBoxButton knowButton = new Notification.ChatBoxButton();
        knowButton.setTitle(context.getString(R.string.message_know));
        knowButton.setImageResId(R.drawable.chatbot_know_selector);
        knowButton.setEvent(9998);
        buttons.add(knowButton);
        // 添加统计事件
        RxBus.get().post(new StatIncrease("chatbot_recevice_message_has_know_button"));
        noti.setButtons(buttons);
        return noti;
    }

    /**
     * 构建nemo请求消息体
     *
     * @param context        上下文
     * @param msgTimestamp   消息时间戳
     * @param notificationContent 请求消息内容
     * @param notificationId 通知 id
     * @return 构建返回的构建体
     */
    public static Notification nemoRequestNotificationFromContent(Context context, long msgTimestamp,
                                                                  NotificationContent notificationContent, long notificationId) {
        Notification notification = new Notification();
        // Same NEMO_REQ shape as nemoRequestNotification, but built from NotificationContent, left
        // unread, flagged for a system notification, and with the requester name in typographic
        // quotes.
        notification.setId("n_" + notificationContent.getMsgId());
        // Long.parseLong throws NumberFormatException on a null or non-numeric requester before
        // the type is even checked.
        notification.setRequesterUserId(Long.parseLong(notificationContent.getRequester()));
        notification.setType("NEMO_REQ");
        // Every type check in this method is case-insensitive; an unknown type leaves title as "",
        // which then replaces this interim title and fills the content.
        if (notificationContent.getRequesttype().equalsIgnoreCase(Notification.NemoRequestType.DEVICEID.getType())) {
            // 如果是device 对应的 id则使用圈圈的名称
            notification.setTitle(notificationContent.getSourceCircleName());
        } else if (notificationContent.getRequesttype().equalsIgnoreCase(Notification.NemoRequestType.USERID.getType())) {
            notification.setTitle(notificationContent.getRequestername());
        }
        String message = "";
        if (notificationContent.getMessage() != null && !notificationContent.getMessage().equals("")) {
            message = "(" + notificationContent.getMessage() + ")";
        }
        // 设置头像
        notification.setPicture(notificationContent.getRequesterpicture());
        String title = "";
        if (notificationContent.getRequesttype().equalsIgnoreCase(Notification.NemoRequestType.USERID.getType())) {
            // The USERID prompt takes only the target name as its argument.
            title = "“" + notificationContent.getRequestername() + "”" + context.getString(R.string.prompt_user_req_nemo, notificationContent.getTargetCircleName()) + message;
        } else if (notificationContent.getRequesttype().equalsIgnoreCase(Notification.NemoRequestType.DEVICEID.getType())) {
            // The DEVICEID prompt takes two arguments, source name first and target name second,
            // with the optional parenthesised message appended.
            title = "“" + notificationContent.getRequestername() + "”" + context.getString(R.string.prompt_nemo_req_new, notificationContent.getSourceCircleName(), notificationContent.getTargetCircleName()) + message;
            String headAvatar = "default";
            if (notificationContent.getSourceNemoAvatar() != null && !notificationContent.getSourceNemoAvatar().equals("")) {
                headAvatar = notificationContent.getSourceNemoAvatar();
            }
            String fromAvatar = "default";
            if (notificationContent.getRequesterpicture() != null && !notificationContent.getRequesterpicture().equals("")) {
                fromAvatar = notificationContent.getRequesterpicture();
            }
            // 设置消息头像
            notification.setHeaders(fromAvatar + "" + "," + headAvatar);
            notification.setmDeviceType("0" + "" + "," + "1");
            // For DEVICEID the picture set earlier is cleared to "", so the two avatars appear
            // only in the headers "from,head" with device type "0,1".
            notification.setPicture("");
        }
        notification.setTitle(title);
        notification.setContent(title);
        // The request's own timestamp is used as it is; there is no zero fallback here, unlike
        // nemoRequestFinishedNotification.
        notification.setTimestamp(notificationContent.getRequestTimestamp());
        notification.setDisplayActionButton(true);
        notification.setActionText(context.getString(R.string.add));
        notification.setNeedSysNotify(true);
        notification.setReadStatus(0);
        notification.setNemoRequestType(notificationContent.getRequesttype());
        notification.setRequesterId(notificationContent.getRequesterid());
        notification.setRequesteeNemoDeviceId(notificationContent.getTargetnemo());
        notification.setRequesteeNemoCircleName(notificationContent.getTargetCircleName());
        notification.setRequesterNemoCircleName(notificationContent.getSourceCircleName());
        notification.setRequesterUserPhone(notificationContent.getRequesterphone());
        notification.setRequesterNemoNumber(notificationContent.getSourceNemoNumber());
        notification.setMessage(TextUtils.isEmpty(notificationContent.getMessage()) ? "" : notificationContent.getMessage());
        notification.setDeviceId(notificationContent.getTargetnemo());
        notification.setRequesteeUserPicture(notificationContent.getRequesterpicture());
        // 设置权限信息
        List<CommunityRules> rules = notificationContent.getAuthorityRules();
        // Same first-PRIVACY-rule scan as nemoRequestNotification: case-insensitive name, first
        // match wins, null list or no match leaves privacy unset.
        if (rules != null) {
            for (CommunityRules rule : rules) {
                if (rule.getAuthName().equalsIgnoreCase("PRIVACY")) {
                    notification.setPrivacy(rule.getAuthValue());
                    break;
                }
            }
        }
        // Agree with event 9991, then the event-9998 button; no server actions are appended.
        ArrayList<Notification.ChatBoxButton> buttons = new ArrayList<>();
        Notification.ChatBoxButton button = new Notification.ChatBoxButton();
        button.setTitle(context.getString(R.string.agree_join));
        button.setImageResId(R.drawable.chatbot_agree_selector);
        button.setEvent(9991);
        buttons.add(button);
        Notification.ChatBoxButton knowButton = new Notification.ChatBoxButton();
        knowButton.setTitle(context.getString(R.string.message_know));
        knowButton.setImageResId(R.drawable.chatbot_know_selector);
        knowButton.setEvent(9998);
        buttons.add(knowButton);
        // 添加统计事件
        RxBus.get().post(new StatIncrease("chatbot_recevice_message_has_know_button"));
        notification.setButtons(buttons);
        return notification;
    }

    /**
     * 设置nemo加入结束消息，用户添加nemo到圈圈
     *
     * @param context        上下文
     * @param msgTimestamp   消息时间戳
     * @param notifyContent    通知内容
     * @return 返回构建后的消息对象
     */
    public static Notification nemoRequestFinishedNotification(Context context,  long msgTimestamp, NotificationContent notifyContent) {
        Notification noti = new Notification();
        // The "n_" plus message id matches nemoRequestNotificationFromContent for the same
        // message, so the finished item carries the same id as the request item.
        noti.setId("n_" + notifyContent.getMsgId());
        noti.setType("NEMO_REQ_FINISHED");
        noti.setReadStatus(0);
        noti.setNemoRequestType(notifyContent.getRequesttype());
        // The requestee device id must be set here, before the USERID branch below reads it back
        // through getRequesteeNemoDeviceId to fill the device id.
        noti.setRequesteeNemoDeviceId(notifyContent.getTargetnemo());
        noti.setRequesterId(notifyContent.getRequesterid());
        // Long.parseLong throws NumberFormatException on a null or non-numeric requester.
        noti.setRequesterUserId(Long.parseLong(notifyContent.getRequester()));
        noti.setRequesterId(notifyContent.getRequesterid());
        noti.setRequesterUserId(Long.parseLong(notifyContent.getRequester()));
        // This case-insensitive check sets only an interim title; the title is replaced by the
        // prompt, or by "", further down.
        if (notifyContent.getRequesttype().equalsIgnoreCase(Notification.NemoRequestType.DEVICEID.getType())) {
            noti.setTitle(notifyContent.getSourceCircleName());
        } else if (notifyContent.getRequesttype().equalsIgnoreCase(Notification.NemoRequestType.USERID.getType())) {
            noti.setTitle(notifyContent.getRequestername());
        }
        noti.setPicture(notifyContent.getRequesterpicture());
        noti.setDisplayActionButton(false);
        noti.setNeedSysNotify(true);
        noti.setRequesterNemoNumber(notifyContent.getSourceNemoNumber());
        noti.setActionText("");
        String title = "";
        // These checks use exact equals, unlike the case-insensitive ones above; e.g. a type
        // "userid" gets the requester-name title above but matches neither branch here, so title
        // becomes "" at the end.
        if (notifyContent.getRequesttype().equals(Notification.NemoRequestType.USERID.getType())) {
            title = "“" + notifyContent.getRequestername() + "”" + context.getString(R.string.prompt_admin_agree_user_join_nemo, notifyContent.getTargetCircleName());
            // 设置设备 id
            noti.setDeviceId(noti.getRequesteeNemoDeviceId());
        } else if (notifyContent.getRequesttype().equals(Notification.NemoRequestType.DEVICEID.getType())) {
            // For DEVICEID the device id is the target, the picture switches to the source avatar,
            // and the device type is "1,".
            title = "“" + notifyContent.getSourceCircleName() + "”" + context.getString(R.string.prompt_nemo_connect_succed, notifyContent.getTargetCircleName());
            noti.setDeviceId(notifyContent.getTargetnemo());
            noti.setPicture(notifyContent.getSourceNemoAvatar());
            noti.setmDeviceType("1" + "" + ",");
        }
        noti.setTitle(title);
        noti.setContent(title);
        noti.setRequesteeNemoCircleName(notifyContent.getTargetCircleName());
        noti.setRequesterNemoCircleName(notifyContent.getSourceCircleName());
        noti.setRequesterUserPhone(notifyContent.getRequesterphone());
        noti.setRequesterNemoNumber(notifyContent.getSourceNemoNumber());
        noti.setMessage(TextUtils.isEmpty(notifyContent.getMessage()) ? "" : notifyContent.getMessage());
        // This current time is provisional; the block below replaces it with the request timestamp
        // unless that is 0.
        noti.setTimestamp(System.currentTimeMillis());
        // 设置权限信息
        List<CommunityRules> rules = notifyContent.getAuthorityRules();
        if (rules != null) {
            for (CommunityRules rule : rules) {
                if (rule.getAuthName().equalsIgnoreCase("PRIVACY")) {
                    noti.setPrivacy(rule.getAuthValue());
                    break;
                }
            }
        }
        // A request timestamp of 0 keeps the build time; any other value wins, e.g. 1500 gives
        // 1500.
        if (notifyContent.getRequestTimestamp() == 0) {
            noti.setTimestamp(System.currentTimeMillis());
        } else {
            noti.setTimestamp(notifyContent.getRequestTimestamp());
        }
        // 添加消息对应的按钮
        ArrayList<Notification.ChatBoxButton> buttons = new ArrayList<>();
        // Only the event-9998 button is built in; server actions follow it.
        Notification.ChatBoxButton knowButton = new Notification.ChatBoxButton();
        knowButton.setTitle(context.getString(R.string.message_know));
        knowButton.setImageResId(R.drawable.chatbot_know_selector);
        knowButton.setEvent(9998);
        buttons.add(knowButton);
        noti.setButtons(buttons);
        // 添加统计事件
        RxBus.get().post(new StatIncrease("chatbot_recevice_message_has_know_button"));
        // Passing the list already given to setButtons lets actions be appended after the built-in
        // button, with another setButtons call after each append.
        addActionButtons(noti, buttons, notifyContent.getActions());
        return noti;
    }
    /**
     * 设置nemo加入结束消息，用户添加nemo到圈圈
     *
     * @param context        上下文
     * @param msgTimestamp   消息时间戳
     * @param notifyContent	   通知内容
     * @return 返回构建后的消息对象
     */
    public static Notification nemoRequestAgreedNotification(Context context, long msgTimestamp, NotificationContent notifyContent) {
        // The content's toString output is written to the log at info level before anything else
        // runs.
        logger.info(notifyContent.toString());
        Notification noti = new Notification();
        // Shares the NEMO_REQ_FINISHED type and "n_" prefix with nemoRequestFinishedNotification,
        // so both yield the same id for one message id.
        noti.setId("n_" + notifyContent.getMsgId());
        noti.setType("NEMO_REQ_FINISHED");
        noti.setReadStatus(0);
        noti.setActionText("");
        // Both branches set the same interim title, the target name; it is replaced at the end by
        // the prompt, or by "" when the type matches neither value exactly.
        if (notifyContent.getRequesttype().equals(Notification.NemoRequestType.DEVICEID.getType())) {
            noti.setTitle(notifyContent.getTargetCircleName());
        } else if (notifyContent.getRequesttype().equals(Notification.NemoRequestType.USERID.getType())) {
            noti.setTitle(notifyContent.getTargetCircleName());
        }
        String title = "";
        if (notifyContent.getRequesttype().equals(Notification.NemoRequestType.USERID.getType())) {
            // For USERID the prompt takes the target name, and the device id is the target.
            title = context.getString(R.string.prompt_nemo_agree, notifyContent.getTargetCircleName());
            // 设置deviceId
            noti.setDeviceId(notifyContent.getTargetnemo());
            String fromAvatar = "default";
            // An empty target avatar becomes "default" for both picture and headers, e.g. "" gives
            // headers "default,"; getTargetNemoAvatar() must not be null or equals throws.
            if (!notifyContent.getTargetNemoAvatar().equals("")) {
                fromAvatar = notifyContent.getTargetNemoAvatar();
            }
            noti.setPicture(fromAvatar);
            noti.setHeaders(fromAvatar + "" + ",");
            noti.setmDeviceType("1");
        } else if (notifyContent.getRequesttype().equals(Notification.NemoRequestType.DEVICEID.getType())) {
            // For DEVICEID the device id comes from the requester id rather than the target, and
            // the picture is the raw avatar while the headers use the "default" fallback.
            title = "“" + notifyContent.getTargetCircleName() + "”" + context.getString(R.string.prompt_agree_connect_mynemo_new, notifyContent.getSourceCircleName());
            // 设置deviceId
            noti.setDeviceId(notifyContent.getRequesterid());
            // 设置头像
            noti.setPicture(notifyContent.getTargetNemoAvatar());
            String fromAvatar = "default";
            if (!notifyContent.getTargetNemoAvatar().equals("")) {
                fromAvatar = notifyContent.getTargetNemoAvatar();
            }
            noti.setHeaders(fromAvatar + "" + ",");
            noti.setmDeviceType("1");
        }
        noti.setTitle(title);
        noti.setContent(title);
        noti.setRequesteeNemoCircleName(notifyContent.getTargetCircleName());
        noti.setRequesterUserPhone(notifyContent.getRequesterphone());
        noti.setNemoRequestType(notifyContent.getRequesttype());
        noti.setRequesteeNemoDeviceId(notifyContent.getTargetnemo());
        noti.setRequesterId(notifyContent.getRequesterid());
        // Long.parseLong runs only after the title and avatars are set, so a bad requester string
        // still aborts the whole build.
        noti.setRequesterUserId(Long.parseLong(notifyContent.getRequester()));
        noti.setDisplayActionButton(false);
        noti.setNeedSysNotify(true);
        noti.setRequesterNemoNumber(notifyContent.getSourceNemoNumber());
        // The request timestamp is used directly here, with no zero fallback.
        noti.setTimestamp(notifyContent.getRequestTimestamp());
        // 添加消息对应的按钮
        ArrayList<Notification.ChatBoxButton> buttons = new ArrayList<>();
        // Only the event-9998 button is built in; server actions are appended after it.
        Notification.ChatBoxButton knowButton = new Notification.ChatBoxButton();
        knowButton.setTitle(context.getString(R.string.message_know));
        knowButton.setImageResId(R.drawable.chatbot_know_selector);
        knowButton.setEvent(9998);
        buttons.add(knowButton);
        noti.setButtons(buttons);
        // 添加统计事件
        RxBus.get().post(new StatIncrease("chatbot_recevice_message_has_know_button"));
        addActionButtons(noti, buttons, notifyContent.getActions());
        return noti;
    }

    /**
     * 设置购物支付信息结果内容类型消息
     *
     * @param context         上下文
     * @param msgTimestamp    消息时间戳
     * @param notifyContent 通知内容
     * @return            构建消息体
     */
    public static Notification shoppingResultNotification(Context context, long msgTimestamp,
                                                          NotificationContent notifyContent) {
        Notification noti = new Notification();
        // The id is "s_" plus the build time in milliseconds, not the message id.
        noti.setId("s_" + System.currentTimeMillis());
        noti.setType("NEMO_SHOPPING_RESULT");
        noti.setReadStatus(0);
        // The message text fills both the action text and the content.
        noti.setActionText(notifyContent.getMessage());
        // The title is the formatted buyer prompt followed directly by the product name, with no
        // separator added here.
        noti.setTitle(context.getString(R.string.message_jd_buy, notifyContent.getBuyer()) + notifyContent.getProductName());
        noti.setContent(notifyContent.getMessage());
        noti.setRequesterNemoDeviceId(notifyContent.getDeviceId());
        noti.setTimestamp(notifyContent.getTimestamp());
        noti.setDisplayActionButton(true);
        noti.setPaymentMethod(notifyContent.getPaymentMethod());
        noti.setPrice(notifyContent.getPrice());
        noti.setProductPicture(notifyContent.getProductPicture());
        noti.setProductName(notifyContent.getProductName());
        noti.setSku(notifyContent.getSku());
        noti.setAuthority(notifyContent.getAuthority());
        noti.setDeviceId(notifyContent.getDeviceId());
        noti.setFaceId(notifyContent.getFaceId());
        // Two built-in buttons come before any server actions: detail with event 9999, then a
        // close-labelled button with event 9998 that reuses the know drawable.
        ArrayList<Notification.ChatBoxButton> buttons = new ArrayList<>();
        Notification.ChatBoxButton button = new Notification.ChatBoxButton();
        button.setTitle(context.getResources().getString(R.string.message_btn_detail));
        button.setImageResId(R.drawable.chatbot_detail_selector);
        button.setEvent(9999);
        buttons.add(button);
        Notification.ChatBoxButton knowButton = new Notification.ChatBoxButton();
        knowButton.setTitle(context.getString(R.string.message_close));
        knowButton.setImageResId(R.drawable.chatbot_know_selector);
        knowButton.setEvent(9998);
        buttons.add(knowButton);
        // 添加统计事件
        RxBus.get().post(new StatIncrease("chatbot_recevice_message_has_know_button"));
        noti.setButtons(buttons);
        // 添加消息中其它的按钮
        addActionButtons(noti, buttons, notifyContent.getActions());
        return noti;
    }

    /**
     * 照片通知消息类型
     *
     * @param context       上下文
     * @param msgTimestamp  消息时间戳
     * @param notifyContent 通知内容
     * @return 构建的消息体
     */
    public static Notification photoMessageNotification(Context context, long msgTimestamp,
                                                        NotificationContent notifyContent) {
        Notification noti = new Notification();
        // The message text fills action text, title and content alike; the payment, product and
        // authority fields are copied straight from the content.
        noti.setId("p_" + notifyContent.getMsgId());
        noti.setType("PHOTO_MESSAGE");
        noti.setReadStatus(0);
        noti.setActionText(notifyContent.getMessage());
        noti.setTitle(notifyContent.getMessage());
        noti.setContent(notifyContent.getMessage());
        noti.setRequesterNemoDeviceId(notifyContent.getDeviceId());
        noti.setDisplayActionButton(true);
        noti.setPaymentMethod(notifyContent.getPaymentMethod());
        noti.setPrice(notifyContent.getPrice());
        noti.setProductPicture(notifyContent.getProductPicture());
        noti.setProductName(notifyContent.getProductName());
        noti.setSku(notifyContent.getSku());
        noti.setAuthority(notifyContent.getAuthority());
        noti.setDeviceId(notifyContent.getDeviceId());
        // 添加消息中其它的按钮
        addActionButtons(noti, notifyContent.getActions());
        // Buttons come only from the content's actions; with null actions setButtons is not
        // called.
        return noti;
    }

    /**
     * 家人信息设置
     *
     * @param context       上下文
     * @param msgTimestamp  消息时间戳
     * @param notifyContent 通知内容
     * @return 消息体数据
     */
    public static Notification membersMessageNotification(Context context, long msgTimestamp,
                                                          NotificationContent notifyContent) {
        Notification noti = new Notification();
        // Same copying as photoMessageNotification, but with the MEMBERS_MESSAGE type, the "m_"
        // prefix and the build time as timestamp.
        noti.setId("m_" + notifyContent.getMsgId());
        noti.setType("MEMBERS_MESSAGE");
        noti.setReadStatus(0);
        noti.setActionText(notifyContent.getMessage());
        noti.setTitle(notifyContent.getMessage());
        noti.setContent(notifyContent.getMessage());
        noti.setRequesterNemoDeviceId(notifyContent.getDeviceId());
        noti.setDisplayActionButton(true);
        noti.setPaymentMethod(notifyContent.getPaymentMethod());
        noti.setPrice(notifyContent.getPrice());
        noti.setProductPicture(notifyContent.getProductPicture());
        noti.setProductName(notifyContent.getProductName());
        noti.setSku(notifyContent.getSku());
        noti.setAuthority(notifyContent.getAuthority());
        noti.setDeviceId(notifyContent.getDeviceId());
        noti.setTimestamp(System.currentTimeMillis());
        // 添加消息中其它的按钮
        addActionButtons(noti, notifyContent.getActions());
        // As with the other action-only builders, a null actions list leaves the buttons unset.
        return noti;
    }

    /**
     * 设置孩子保护通知信息
     *
     * @param context        上下文
     * @param msgTimestamp   消息时间戳
     * @param notficationContent 通知内容
     * @return 构建的消息体
     */
    public static Notification kidsGuardNotification(Context context, long msgTimestamp, NotificationContent notficationContent) {
        Notification noti = new Notification();
        // The id is "l_" plus msgTimestamp, so two calls with the same msgTimestamp produce the
        // same id.
        noti.setId("l_" + msgTimestamp);
        noti.setType("KIDS_GUARD");
        noti.setReadStatus(0);
        noti.setActionText(notficationContent.getMessage());
        if (notficationContent.getScreenStatus() == 0) {
            noti.setTitle(notficationContent.getMsg());
            noti.setContent(notficationContent.getMsg());
        } else {
            noti.setTitle(notficationContent.getMsg());
            noti.setContent(notficationContent.getMsg());
        }
        // The screen status is stored as its decimal string in message, e.g. 2 becomes "2".
        noti.setMessage(String.valueOf(notficationContent.getScreenStatus()));
        noti.setRequesteeNemoDeviceId(notficationContent.getDeviceId());
        noti.setTimestamp(System.currentTimeMillis());
        noti.setDisplayActionButton(true);
        noti.setDeviceId(notficationContent.getDeviceId());
        ArrayList<Notification.ChatBoxButton> buttons = new ArrayList<>();
        // A lock button with event 9996 is added ahead of the event-9998 button only when the
        // screen status is non-zero; status 0 yields the single event-9998 button, and no server
        // actions are appended.
        if (notficationContent.getScreenStatus() != 0) {
            Notification.ChatBoxButton button = new Notification.ChatBoxButton();
            button.setTitle(context.getString(R.string.message_btn_lock));
            button.setImageResId(R.drawable.chatbot_lock_white_selector);
            button.setEvent(9996);
            buttons.add(button);
        }
        Notification.ChatBoxButton button = new Notification.ChatBoxButton();
        button.setTitle(context.getString(R.string.message_know));
        button.setImageResId(R.drawable.chatbot_know_selector);
        button.setEvent(9998);
        buttons.add(button);
        // 添加统计事件
        RxBus.get().post(new StatIncrease("chatbot_recevice_message_has_know_button"));
        noti.setButtons(buttons);
        return noti;
    }

    /**
     * 构建已解锁的消息类型
     * @param context          上下文
     * @param msgTimestamp     消息时间戳
     * @param notficationContent   通知内容
     * @return 返回消息体
     */
    public static Notification unlockMessageNotification(Context context, long msgTimestamp, NotificationContent notficationContent) {
        Notification noti = new Notification();
        // The id is "un_" plus the build time in milliseconds; buttons come only from the
        // content's actions.
        noti.setId("un_" + System.currentTimeMillis());
        noti.setType("UNLOCK_MESSAGE");
        noti.setReadStatus(0);
        noti.setActionText(notficationContent.getMessage());
        noti.setTitle(notficationContent.getMessage());
        noti.setContent(notficationContent.getMessage());
        noti.setRequesterNemoDeviceId(notficationContent.getDeviceId());
        noti.setTimestamp(System.currentTimeMillis());
        noti.setDisplayActionButton(true);
        noti.setPaymentMethod(notficationContent.getPaymentMethod());
        noti.setPrice(notficationContent.getPrice());
        noti.setProductPicture(notficationContent.getProductPicture());
        noti.setProductName(notficationContent.getProductName());
        noti.setSku(notficationContent.getSku());
        noti.setAuthority(notficationContent.getAuthority());
        noti.setDeviceId(notficationContent.getDeviceId());
        noti.setTimestamp(System.currentTimeMillis());
        // 添加消息中其它的按钮
        addActionButtons(noti, notficationContent.getActions());
        return noti;
    }

    /**
     * 构建通知消息体，活动类型
     *
     * @param context       上下文
     * @param msgTimestamp  消息时间戳
     * @param notficationContent 通知内容
     * @return 返回消息体
     */
    public static Notification activityMessageNotification(Context context, long msgTimestamp,  NotificationContent notficationContent) {
        Notification noti = new Notification();
        // The id is "a_" plus the message id; the same prefix is used by
        // activityNotificationWithUrl, textNotification and missCallNotificationFull.
        noti.setId("a_" + notficationContent.getMsgId());
        noti.setType("ACTIVITY_MESSAGE");
        noti.setReadStatus(0);
        noti.setTitle(notficationContent.getMessage());
        noti.setContent(notficationContent.getMessage());
        noti.setRequesterNemoDeviceId(notficationContent.getDeviceId());
        noti.setTimestamp(notficationContent.getRequestTimestamp());
        // Picture and url are copied from the content; buttons come only from the content's
        // actions.
        noti.setPicture(notficationContent.getPic());
        noti.setUrl(notficationContent.getUrl());
        noti.setDeviceId(notficationContent.getDeviceId());
        noti.setTimestamp(System.currentTimeMillis());
        // 添加消息中其它的按钮
        addActionButtons(noti, notficationContent.getActions());
        return noti;
    }

    /**
     * 文本消息
     *
     * @param context       上下文
     * @param msgTimestamp  消息时间戳
     * @param notficationContent 通知内容
     * @return 构建的消息体
     */
    public static Notification textMessageNotification(Context context, long msgTimestamp, NotificationContent notficationContent) {
        Notification noti = new Notification();
        // The id is "t_" plus msgTimestamp, so it repeats for equal msgTimestamp values.
        noti.setId("t_" + msgTimestamp);
        noti.setType("TEXT_MESSAGE");
        noti.setReadStatus(0);
        noti.setTitle(notficationContent.getMessage());
        noti.setContent(notficationContent.getMessage());
        noti.setRequesterNemoDeviceId(notficationContent.getDeviceId());
        noti.setDeviceId (notficationContent.getDeviceId());
        noti.setTimestamp(System.currentTimeMillis());
        // Authority is always 1 for this builder, whatever the content holds.
        noti.setAuthority(1);
        // 添加消息中其它的按钮
        addActionButtons(noti, notficationContent.getActions());
        return noti;
    }

    /**
     * 设置摄像头状态通知信息
     *
     * @param context       上下文
     * @param msgTimestamp  消息时间戳
     * @param notificationContent 通知内容
     * @return 返回构建的消息体
     */
    public static Notification cameraStatusNotification(Context context, long msgTimestamp, NotificationContent notificationContent) {
        Notification noti = new Notification();
        // Every camera status notice gets the same id "c_1", so ids do not distinguish one camera
        // status notice from another.
        noti.setId("c_" + 1);
        noti.setType("CAMERA_STATUS_NOTIFY");
        noti.setReadStatus(0);
        noti.setTitle(notificationContent.getMsg());
        noti.setContent(notificationContent.getMsg());
        // msgTimestamp is used here and replaced by the current time below when it is 0.
        noti.setTimestamp(msgTimestamp);
        noti.setDeviceId(notificationContent.getDeviceId());
        noti.setRequesterNemoDeviceId(notificationContent.getDeviceId());
        noti.setMessage(String.valueOf(notificationContent.getCameraStatus()));
        // An empty message falls back to a generic title chosen by camera status: 1 gives the on
        // text, any other value the off text; the content stays empty.
        if (noti.getTitle().equals("")) {
            if (notificationContent.getCameraStatus() == 1) {
                noti.setTitle(context.getString(R.string.camera_on));
            } else {
                noti.setTitle(context.getString(R.string.camera_off));
            }
        }
        // A zero timestamp becomes the current time, e.g. msgTimestamp 0 gives now.
        if (noti.getTimestamp() == 0) {
            noti.setTimestamp(System.currentTimeMillis());
        }
        ArrayList<Notification.ChatBoxButton> buttons = new ArrayList<>();
        // 创建了解的按钮
        Notification.ChatBoxButton knowButton = new Notification.ChatBoxButton();
        knowButton.setTitle(context.getString(R.string.message_know));
        knowButton.setImageResId(R.drawable.chatbot_know_selector);
        knowButton.setEvent(9998);
        buttons.add(knowButton);
        // 添加统计事件
        RxBus.get().post(new StatIncrease("chatbot_recevice_message_has_know_button"));
        noti.setButtons(buttons);
        // 添加消息中其它的按钮
        addActionButtons(noti, buttons, notificationContent.getActions());
        return noti;
    }

    /**
     * 添加按钮到通知消息体中
     *
     * @param noti    通知消息
     * @param actions 消息按钮
     */
    private static void addActionButtons(Notification noti, List<Notification.ChatBoxButton> actions) {
        // Starts from a fresh empty list, so the notification ends up with only the copied action
        // buttons; with null actions nothing is set at all.
        addActionButtons(noti, new ArrayList<Notification.ChatBoxButton>(), actions);
    }

    /**
     * 将消息按钮追加到已有按钮之后
     *
     * @param noti    通知消息
     * @param buttons 已有按钮
     * @param actions 消息按钮
     */
    private static void addActionButtons(Notification noti, ArrayList<Notification.ChatBoxButton> buttons, List<Notification.ChatBoxButton> actions) {
        // A null list leaves the notification untouched. Each action is copied into a new
        // ChatBoxButton rather than added directly, keeping title and event but translating the
        // image code.
        if (actions != null) {
            for (Notification.ChatBoxButton action : actions) {
                Notification.ChatBoxButton button = new Notification.ChatBoxButton();
                button.setTitle(action.getTitle());
                // Image codes 5000, 5001, 5002, 5005 and 5006 map to the detail, know, lock,
                // invite and close drawables; any other code, e.g. 5003, leaves setImageResId
                // uncalled on the copy.
                if (action.getImageResId() == 5000) {
                    button.setImageResId(R.drawable.chatbot_detail_selector);
                } else if (action.getImageResId() == 5001) {
                    button.setImageResId(R.drawable.chatbot_know_selector);
                } else if (action.getImageResId() == 5002) {
                    button.setImageResId(R.drawable.chatbot_lock_white_selector);
                } else if (action.getImageResId() == 5005) {
                    button.setImageResId(R.drawable.chatbot_invite_selector);
                } else if (action.getImageResId() == 5006) {
                    button.setImageResId(R.drawable.chatbot_close_selector);
                }
                button.setEvent(action.getEvent());
                buttons.add(button);
                // setButtons runs after every append with the same list, so the last call carries
                // the built-in buttons followed by all actions in their given order.
                noti.setButtons(buttons);
            }
        }
    }

    /**
     * 设置活动通知
     *
     * @param deviceId  设备id
     * @param timestamp 时间戳
     * @param title     活动主题
     * @param pic       封面图片
     * @param url       活动Url
     * @param authority 权限值
     * @return 返回消息体
     */

    public static Notification activityNotificationWithUrl(long deviceId, String timestamp, String title, String pic, String url, int authority, ArrayList<Notification.ChatBoxButton> buttons) {
        Notification notification = new Notification();
        // The id is "a_" followed by the caller's timestamp string, while the stored timestamp is
        // the build time.
        notification.setId("a_" + timestamp);
        notification.setTitle(title);
        notification.setPicture(pic);
        notification.setUrl(url);
        notification.setType("ACTIVITY_MESSAGE");
        notification.setDeviceId(deviceId);
        notification.setReadStatus(0);
        notification.setAuthority(authority);
        notification.setTimestamp(System.currentTimeMillis());
        // Buttons are set only for a non-null list; this builder adds no default button and posts
        // no statistic.
        if (buttons != null) {
            notification.setButtons(buttons);
        }
        return notification;
    }

    /**
     * 构建家人通知
     *
     * @param deviceId  设备id
     * @param timestamp 时间戳
     * @param title     标题
     * @param thumbnail 头像
     * @param authority 权限信息类
     * @param buttons      按钮列表
     * @return 消息对象
     */

    public static Notification membersNotification(long deviceId, String timestamp, String title, String thumbnail, int authority, ArrayList<Notification.ChatBoxButton> buttons) {
        Notification notification = new Notification();
        // No Context parameter exists here, so the label below is read through
        // ContextUtil.getContext().
        notification.setId("m_" + timestamp);
        notification.setTitle(title);
        notification.setHeaders(thumbnail);
        notification.setType("MEMBERS_MESSAGE");
        notification.setDeviceId(deviceId);
        notification.setReadStatus(0);
        notification.setAuthority(authority);
        notification.setTimestamp(System.currentTimeMillis());
        // The default event-9998 button is built and the statistic posted even when a caller list
        // later replaces it, because the post happens before the null check.
        ArrayList<Notification.ChatBoxButton> buttonsConfirm = new ArrayList<>();
        Notification.ChatBoxButton button = new Notification.ChatBoxButton();
        button.setTitle(ContextUtil.getContext().getString(R.string.notification_konw));
        button.setImageResId(R.drawable.chatbot_know_selector);
        button.setEvent(9998);
        buttonsConfirm.add(button);
        // 添加统计事件
        RxBus.get().post(new StatIncrease("chatbot_recevice_message_has_know_button"));
        // 默认使用“知道了”按钮，传入按钮时覆盖
        notification.setButtons(buttonsConfirm);
        if (buttons != null) {
            notification.setButtons(buttons);
        }
        return notification;
    }

    /**
     * 构建照片通知消息
     *
     * @param deviceId   设备id
     * @param timestamp   时间戳
     * @param title       消息标题
     * @param photoUrl    照片url
     * @param authority 权限值
     * @return 返回数据体
     */
    public static Notification photoNotification(long deviceId, String timestamp, String title, String photoUrl, int authority, ArrayList<Notification.ChatBoxButton> buttons) {
        Notification notification = new Notification();
        notification.setId("p_" + timestamp);
        notification.setTitle(title);
        // The photo url is stored through setPhotoes; buttons are set only for a non-null list,
        // with no default and no statistic.
        notification.setPhotoes(photoUrl);
        notification.setDeviceId(deviceId);
        notification.setReadStatus(0);
        notification.setType("PHOTO_MESSAGE");
        notification.setAuthority(authority);
        notification.setTimestamp(System.currentTimeMillis());
        if (buttons != null) {
            notification.setButtons(buttons);
        }
        return notification;
    }

    /**
     * 设置未读状态的文本信息
     *
     * @param deviceId 设备id
     * @param title    题目
     * @return 返回构建的消息体
     */
    public static Notification textNotification(long deviceId, String title) {
        // Math.random() returns a value in [0, 1), so the cast gives 0 to 99999, e.g. 0.123456
        // gives 12345 and the id "a_12345".
        int randoCode = (int) (Math.random() * 100000);
        Notification notification = new Notification();
        notification.setId("a_" + randoCode);
        notification.setTitle(title);
        notification.setDeviceId(deviceId);
        notification.setRequesterNemoDeviceId(deviceId);
        notification.setReadStatus(0);
        notification.setType("TEXT_MESSAGE");
        notification.setTimestamp(System.currentTimeMillis());
        ArrayList<Notification.ChatBoxButton> buttons = new ArrayList<>();
        Notification.ChatBoxButton button = new Notification.ChatBoxButton();
        // The label is read through ContextUtil.getContext() because no Context is passed in.
        button.setTitle(ContextUtil.getContext().getString(R.string.notification_konw));
        button.setImageResId(R.drawable.chatbot_know_selector);
        button.setEvent(9998);
        buttons.add(button);
        // 添加统计事件
        RxBus.get().post(new StatIncrease("chatbot_recevice_message_has_know_button"));
        notification.setButtons(buttons);
        return notification;

    }

    /**
     * 最近未接的喊
     *
     * @param deviceId    设备id
     * @param title       题目
     * @param requesterId 请求方id
     * @param url         连接信息
     * @param deviceName  对方设备名
     * @param thumbnail   头像id
     * @return 返回构建的消息体
     */
    public static Notification missCallNotification(long deviceId, String title, long requesterId, String url, String deviceName, String thumbnail) {
        // Delegates with callTimes 1 and the current time as the timestamp string; the argument
        // order changes, with url moving after deviceName and thumbnail to fit
        // missCallNotificationFull.
        return missCallNotificationFull(deviceId, title, requesterId, deviceName, thumbnail, url, 1, String.valueOf(System.currentTimeMillis()));
    }

    /**
     * 设置收到邀请的未接电话呼叫消息
     * @param deviceId    设备id
     * @param title       标题
     * @param requesterId 通知发件人
     * @param deviceName  设备名/用户名
     * @param thumbnail   头像
     * @param url         呼叫的url
     * @param callTimes 呼叫的次数
     * @param timestamp   通话时间
     * @return 返回构建好的消息体
     */

    public static Notification missCallNotificationFull(long deviceId, String title, long requesterId, String deviceName, String thumbnail, String url, int callTimes, String timestamp) {
        // Same random id scheme as textNotification: "a_" plus an integer from 0 to 99999.
        int randoCode = (int) (Math.random() * 100000);
        Notification notification = new Notification();
        notification.setId("a_" + randoCode);
        notification.setTitle(title);
        notification.setDeviceId(deviceId);
        notification.setRequesterNemoDeviceId(deviceId);
        notification.setReadStatus(0);
        notification.setType("MISS_CALL_MESSAGE");
        // Long.valueOf throws NumberFormatException for a non-numeric timestamp string; the same
        // value also fills missTime and, as text, message.
        notification.setTimestamp(Long.valueOf(timestamp));
        notification.setRequesterId(requesterId);
        notification.setRequesteeUserDisplayName(deviceName);
        // url 以 SOFT 结尾时设备类型为 0，否则为 1
        if (url.endsWith("SOFT")) {
            // Both type strings end with a comma, matching the single-entry headers value
            // "thumbnail," set below.
            notification.setmDeviceType("0" + "" + ",");
        } else {
            notification.setmDeviceType("1" + "" + ",");
        }
        notification.setUrl(url);
        notification.setRequesteeUserPicture(thumbnail);
        // A null thumbnail becomes "null," through string concatenation.
        notification.setHeaders(thumbnail + ",");
        notification.setMessage(timestamp);
        notification.setMissTime(Long.valueOf(timestamp));
        notification.setDeviceName(deviceName);
        notification.setCallTimes(callTimes);
        ArrayList<Notification.ChatBoxButton> buttons = new ArrayList<>();
        // 创建回拨的按钮
        Notification.ChatBoxButton button = new Notification.ChatBoxButton();
        // Call-back with event 9989 comes first, then the event-9998 button; both labels are read
        // through ContextUtil.getContext().
        button.setTitle(ContextUtil.getContext().getString(R.string.notification_call_back));
        button.setImageResId(R.drawable.chatbot_call_back_selector);
        button.setEvent(9989);
        buttons.add(button);

        Notification.ChatBoxButton konwButton = new Notification.ChatBoxButton();
        konwButton.setTitle(ContextUtil.getContext().getString(R.string.notification_konw));
        konwButton.setImageResId(R.drawable.chatbot_know_selector);
        konwButton.setEvent(9998);
        buttons.add(konwButton);
        // 添加统计事件
        RxBus.get().post(new StatIncrease("chatbot_recevice_message_has_know_button"));
        notification.setButtons(buttons);
        return notification;

    }

    /**
     * 有看我消息
     *
     * @param deviceId   设备id
     * @param title      标题
     * @param thumbnail  头像
     * @param deviceType 设备类型
     * @param timestamp  时间戳
     * @param type       消息类型
     * @return 返回构建的消息实体
     */
    public static Notification lookNotification(long deviceId, String title, String thumbnail, String deviceType, long timestamp, String type) {
        Notification notification = new Notification();
        // The id is "look_" plus the timestamp, and the type string is whatever the caller passes.
        notification.setId("look_" + timestamp);
        notification.setDeviceId(deviceId);
        notification.setReadStatus(0);
        notification.setType(type);
        notification.setTimestamp(timestamp);
        notification.setHeaders(thumbnail);
        notification.setTitle(title);
        notification.setmDeviceType(deviceType);
        // Authority is always 10 and the call count always 1 in this builder.
        notification.setAuthority(10);
        notification.setCallTimes(1);
        ArrayList<Notification.ChatBoxButton> buttons = new ArrayList<>();
        Notification.ChatBoxButton button = new Notification.ChatBoxButton();
        // The label is a literal string rather than a value read from resources.
        button.setTitle("知道了");
        button.setImageResId(R.drawable.chatbot_know_selector);
        button.setEvent(9998);
        buttons.add(button);
        // 添加统计事件
        RxBus.get().post(new StatIncrease("chatbot_recevice_message_has_know_button"));
        notification.setButtons(buttons);
        return notification;

    }
}
