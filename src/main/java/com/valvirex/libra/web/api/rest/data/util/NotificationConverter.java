/*
 * Maps notifications between two source shapes, UserNotification and NemoNotification, and the
 * single Notification type, in both directions, by copying fields one by one through getters and
 * setters. Each forward method tags its result with a NotificationType so later code can tell
 * which shape it came from. Each reverse method copies the fields back without checking that tag.
 * The single-item methods return null for null input. The list methods loop over the single-item
 * methods, so they keep order and size and turn null items into null entries.
 */
package com.valvirex.libra.web.api.rest.data.util;

import com.valvirex.libra.web.api.rest.data.NemoNotification;
import com.valvirex.libra.web.api.rest.data.Notification;
import com.valvirex.libra.web.api.rest.data.UserNotification;

import java.util.ArrayList;
import java.util.List;

public class NotificationConverter {

    /**
     * Copies the shared notification fields and maps the source-nemo fields onto the requester
     * fields: source name becomes requester circle name, source number becomes requester nemo
     * number, and source id becomes requester nemo id. No id is copied here, unlike in the
     * NemoNotification overload.
     */
    public static Notification convertToNotification(UserNotification userNotification) {
        if (userNotification == null) {
            return null;
        }
        Notification ret = new Notification();
        ret.setNotificationType(Notification.NotificationType.UserNotification);
        ret.setMsgId(userNotification.getMsgId());
        ret.setActionText(userNotification.getActionText());
        ret.setContent(userNotification.getContent());
        ret.setDisplayActionButton(userNotification.isDisplayActionButton());
        ret.setNeedSysNotify(userNotification.isNeedSysNotify());
        ret.setPicture(userNotification.getPicture());
        ret.setReadStatus(userNotification.getReadStatus());
        ret.setTimestamp(userNotification.getTimestamp());
        ret.setTitle(userNotification.getTitle());
        ret.setType(userNotification.getType());
        ret.setRequesterNemoCircleName(userNotification.getSourceNemoName());
        ret.setRequesterNemoNumber(userNotification.getSourceNemoNumber());
        // A null boxed id becomes 0, so a source id of null and one of 0 both give a requester
        // nemo id of 0 and cannot be told apart afterwards.
        ret.setRequesterNemoId(userNotification.getSourceNemoId() == null ? 0 : userNotification
                .getSourceNemoId().longValue());
        // The same null-to-0 rule applies to the requestee id.
        ret.setRequesteeId(userNotification.getRequesteeId() == null ? 0 : userNotification
                .getRequesteeId().longValue());
        ret.setRequesteeName(userNotification.getRequesteeName());
        ret.setRequesteePic(userNotification.getRequesteePic());
        ret.setMessage(userNotification.getMessage());
        return ret;
    }

    /**
     * Copies the id, the shared fields and every requester and requestee field one to one under
     * matching names, then tags the result as a NemoNotification.
     */
    public static Notification convertToNotification(NemoNotification nemoNotification) {
        if (nemoNotification == null) {
            return null;
        }
        Notification ret = new Notification();
        ret.setId(nemoNotification.getId());
        ret.setNotificationType(Notification.NotificationType.NemoNotification);
        ret.setMsgId(nemoNotification.getMsgId());
        ret.setActionText(nemoNotification.getActionText());
        ret.setContent(nemoNotification.getContent());
        ret.setDisplayActionButton(nemoNotification.isDisplayActionButton());
        ret.setNeedSysNotify(nemoNotification.isNeedSysNotify());
        ret.setPicture(nemoNotification.getPicture());
        ret.setReadStatus(nemoNotification.getReadStatus());
        ret.setTimestamp(nemoNotification.getTimestamp());
        ret.setTitle(nemoNotification.getTitle());
        ret.setType(nemoNotification.getType());
        ret.setRequesteeNemoCircleName(nemoNotification.getRequesteeNemoCircleName());
        ret.setRequesterNemoCircleName(nemoNotification.getRequesterNemoCircleName());
        ret.setRequesteeNemoId(nemoNotification.getRequesteeNemoId());
        ret.setRequestType(nemoNotification.getRequestType());
        ret.setRequesterId(nemoNotification.getRequesterId());
        ret.setRequesterphone(nemoNotification.getRequesterphone());
        ret.setPrivacy(nemoNotification.isPrivacy());
        ret.setRequesterNemoNumber(nemoNotification.getRequesterNemoNumber());
        ret.setMessage(nemoNotification.getMessage());
        ret.setRequesterUserId(nemoNotification.getRequesterUserId());
        return ret;
    }

    /**
     * The for-each loop dereferences the list, so a null list throws NullPointerException. A null
     * element is not skipped; it becomes a null entry through the null check in
     * convertToNotification.
     */
    public static List<Notification> convertUserNotificationListToNotificationList(
            List<UserNotification> userNotificationList) {
        List<Notification> ret = new ArrayList<Notification>();
        for (UserNotification userNotification : userNotificationList) {
            ret.add(NotificationConverter.convertToNotification(userNotification));
        }
        return ret;
    }

    /**
     * Same shape as the user list method, with the same null rules, but it dispatches to the
     * NemoNotification overload.
     */
    public static List<Notification> convertNemoNotificationListToNotificationList(
            List<NemoNotification> nemoNotificationList) {
        List<Notification> ret = new ArrayList<Notification>();
        for (NemoNotification nemoNotification : nemoNotificationList) {
            ret.add(NotificationConverter.convertToNotification(nemoNotification));
        }
        return ret;
    }

    /**
     * Reverses the user conversion: the requester circle name, number and nemo id go back into the
     * source fields. Any Notification is accepted whatever its tag, and fields with no user
     * counterpart, such as the requester phone or privacy, are dropped.
     */
    public static UserNotification convertToUserNotification(Notification notification) {
        if (notification == null) {
            return null;
        }
        UserNotification ret = new UserNotification();
        ret.setMsgId(notification.getMsgId());
        ret.setActionText(notification.getActionText());
        ret.setContent(notification.getContent());
        ret.setDisplayActionButton(notification.isDisplayActionButton());
        ret.setNeedSysNotify(notification.isNeedSysNotify());
        ret.setPicture(notification.getPicture());
        ret.setReadStatus(notification.getReadStatus());
        ret.setTimestamp(notification.getTimestamp());
        ret.setTitle(notification.getTitle());
        ret.setType(notification.getType());
        ret.setSourceNemoName(notification.getRequesterNemoCircleName());
        ret.setSourceNemoNumber(notification.getRequesterNemoNumber());
        // The null-to-0 step of the forward conversion is not undone here, so a source id that
        // started as null comes back as 0.
        ret.setSourceNemoId(notification.getRequesterNemoId());
        ret.setRequesteeId(notification.getRequesteeId());
        ret.setRequesteeName(notification.getRequesteeName());
        ret.setRequesteePic(notification.getRequesteePic());
        ret.setMessage(notification.getMessage());
        return ret;
    }

    /**
     * Reverses the NemoNotification overload field by field, including the id. Like the user
     * reverse, it does not check the NotificationType tag, and it ignores the requestee id, name
     * and picture.
     */
    public static NemoNotification convertToNemoNotification(Notification notification) {
        if (notification == null) {
            return null;
        }
        NemoNotification ret = new NemoNotification();
        ret.setId(notification.getId());
        ret.setMsgId(notification.getMsgId());
        ret.setActionText(notification.getActionText());
        ret.setContent(notification.getContent());
        ret.setDisplayActionButton(notification.isDisplayActionButton());
        ret.setNeedSysNotify(notification.isNeedSysNotify());
        ret.setPicture(notification.getPicture());
        ret.setReadStatus(notification.getReadStatus());
        ret.setTimestamp(notification.getTimestamp());
        ret.setTitle(notification.getTitle());
        ret.setType(notification.getType());
        ret.setRequesterId(notification.getRequesterId());
        ret.setRequestType(notification.getRequestType());
        ret.setRequesteeNemoId(notification.getRequesteeNemoId());
        ret.setRequesteeNemoCircleName(notification.getRequesteeNemoCircleName());
        ret.setRequesterNemoCircleName(notification.getRequesterNemoCircleName());
        ret.setRequesterphone(notification.getRequesterphone());
        ret.setPrivacy(notification.isPrivacy());
        ret.setRequesterNemoNumber(notification.getRequesterNemoNumber());
        ret.setMessage(notification.getMessage());
        ret.setRequesterUserId(notification.getRequesterUserId());
        return ret;
    }

}
