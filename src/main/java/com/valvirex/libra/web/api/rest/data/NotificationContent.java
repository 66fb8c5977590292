/*
 * Holds the content of a notification: the friend, requester, device, circle, album and rule
 * fields that different notification types fill. Each field is independent and reached only
 * through its getter and setter, with no checks, defaults or derived values. Which fields are set
 * depends on the notification type. Fields a payload does not set stay null for objects and 0 for
 * numbers, so callers must read only the fields that fit the type at hand. The list fields hand
 * back the stored list itself, so changing a list changes this object.
 */
package com.valvirex.libra.web.api.rest.data;

import com.valvirex.libra.web.api.rest.data.po.CommunityRules;
import com.valvirex.libra.web.api.rest.data.po.NemoCircleAuthDevice;
import com.valvirex.libra.web.api.rest.data.po.NemoCircleAuthUser;

import java.util.ArrayList;

/**
 * Has no constructor of its own, so instances start with every field at its Java default until
 * setters run.
 */
public class NotificationContent {

    /**
     * displayname and displayName (declared just below) are two separate fields that differ only
     * by case; each has its own getter and setter, and setting one never updates the other.
     */
    private String displayname;
    private String url;
    private String thumbnail;
    private String displayName;

    private String profilepicture;
    /**
     * A free String with no check against the Notification.Type constants in this class.
     */
    private String type;
    private long id;
    private String friend;
    private String friendname;
    private String friendphone;
    private String friendpicture;
    private String requester;
    private String requestername;
    private String requesterpicture;
    private String message;
    private String owner;
    private long deviceId;
    private String presence;
    private long time;
    private long nemoid;
    private long circleid;
    /**
     * Null until set, not an empty list, so callers must check for null before iterating.
     */
    private ArrayList<NemoCircleAuthUser> addedUsers;
    private ArrayList<NemoCircleAuthUser> removedUsers;
    private ArrayList<NemoCircleAuthDevice> addedNemos;
    private ArrayList<NemoCircleAuthDevice> removedNemos;
    private String requesterphone;
    private String nemoName;
    private long fileId;
    private long requesterid;
    /**
     * Holds the request kind as a string; nothing here ties it to Notification.NemoRequestType.
     */
    private String requesttype;
    private long targetnemo;
    private long circleofnemo;
    private String sourceCircleName;
    private String memberType;
    private long memberId;
    private String targetCircleName;

    private ArrayList<CommunityRules> authorityRules;
    /**
     * Like the other list fields, stored and returned by reference without copying.
     */
    private ArrayList<ReqNemo> sourcenemos;
    private Requestee requestee;
    private String sourceNemoNumber;
    /**
     * decryptAlgorithm and decryptKey are kept as given strings; this class does no decryption and
     * does not check that they belong together.
     */
    private String decryptAlgorithm;
    private String decryptKey;
    private String friendid;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * Declared after the first accessors but still ordinary instance fields, with the same zero or
     * null defaults as the fields above.
     */
    private long timestamp;
    private ArrayList<AlbumItem> items;

    /**
     * Separate from both timestamp and time; none of the three is computed from another.
     */
    private long requestTimestamp;


    /**
     * A numeric id, unlike requester and owner, which are held as strings.
     */
    private long operator;

    /**
     * A String id, unlike the long ids elsewhere in this class, so comparisons with them need a
     * conversion.
     */
    private String recordid;
    private long count;

    private String channel;

    /** Network advice of a device (NEMO_NETTOOL_ADVICE): its id and kind. */
    private long adviceId;
    /**
     * adviceId and adviceType have getters but no setters in this class, so they keep 0 unless
     * filled in some other way.
     */
    private int adviceType;

    public String getDecryptAlgorithm() {
        return decryptAlgorithm;
    }

    public void setDecryptAlgorithm(String decryptAlgorithm) {
        this.decryptAlgorithm = decryptAlgorithm;
    }

    public String getDecryptKey() {
        return decryptKey;
    }

    public void setDecryptKey(String decryptKey) {
        this.decryptKey = decryptKey;
    }

    public String getFriendid() {
        return friendid;
    }

    public void setFriendid(String friendid) {
        this.friendid = friendid;
    }

    public String getDisplayname() {
        return displayname;
    }

    public void setDisplayname(String displayname) {
        this.displayname = displayname;
    }

    public String getProfilepicture() {
        return profilepicture;
    }

    public void setProfilepicture(String profilepicture) {
        this.profilepicture = profilepicture;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getFriend() {
        return friend;
    }

    public void setFriend(String friend) {
        this.friend = friend;
    }

    public String getFriendname() {
        return friendname;
    }

    public void setFriendname(String friendname) {
        this.friendname = friendname;
    }

    public String getFriendphone() {
        return friendphone;
    }

    public void setFriendphone(String friendphone) {
        this.friendphone = friendphone;
    }

    public String getFriendpicture() {
        return friendpicture;
    }

    public void setFriendpicture(String friendpicture) {
        this.friendpicture = friendpicture;
    }

    public String getRequester() {
        return requester;
    }

    public void setRequester(String requester) {
        this.requester = requester;
    }

    public String getRequestername() {
        return requestername;
    }

    public void setRequestername(String requestername) {
        this.requestername = requestername;
    }

    public String getRequesterpicture() {
        return requesterpicture;
    }

    public void setRequesterpicture(String requesterpicture) {
        this.requesterpicture = requesterpicture;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public long getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(long deviceId) {
        this.deviceId = deviceId;
    }

    public String getPresence() {
        return presence;
    }

    public void setPresence(String presence) {
        this.presence = presence;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getNemoid() {
        return nemoid;
    }

    public void setNemoid(long nemoid) {
        this.nemoid = nemoid;
    }

    public long getCircleid() {
        return circleid;
    }

    public void setCircleid(long circleid) {
        this.circleid = circleid;
    }

    /**
     * Returns the caller-visible list held by this object; adding to or removing from it alters
     * this content directly.
     */
    public ArrayList<NemoCircleAuthUser> getAddedUsers() {
        return addedUsers;
    }

    public void setAddedUsers(ArrayList<NemoCircleAuthUser> addedUsers) {
        this.addedUsers = addedUsers;
    }

    public ArrayList<NemoCircleAuthUser> getRemovedUsers() {
        return removedUsers;
    }

    public void setRemovedUsers(ArrayList<NemoCircleAuthUser> removedUsers) {
        this.removedUsers = removedUsers;
    }

    public ArrayList<NemoCircleAuthDevice> getAddedNemos() {
        return addedNemos;
    }

    public void setAddedNemos(ArrayList<NemoCircleAuthDevice> addedNemos) {
        this.addedNemos = addedNemos;
    }

    public ArrayList<NemoCircleAuthDevice> getRemovedNemos() {
        return removedNemos;
    }

    public void setRemovedNemos(ArrayList<NemoCircleAuthDevice> removedNemos) {
        this.removedNemos = removedNemos;
    }

    public String getRequesterphone() {
        return requesterphone;
    }

    public void setRequesterphone(String requesterphone) {
        this.requesterphone = requesterphone;
    }

    public String getNemoName() {
        return nemoName;
    }

    public void setNemoName(String nemoName) {
        this.nemoName = nemoName;
    }

    public long getFileId() {
        return fileId;
    }

    public void setFileId(long fileId) {
        this.fileId = fileId;
    }

    public long getRequesterid() {
        return requesterid;
    }

    public void setRequesterid(long requesterid) {
        this.requesterid = requesterid;
    }

    public String getRequesttype() {
        return requesttype;
    }

    public void setRequesttype(String requesttype) {
        this.requesttype = requesttype;
    }

    /**
     * The setter is declared before its getter here, the reverse of the other pairs; the behaviour
     * is the same.
     */
    public void setTargetnemo(long targetnemo) {
        this.targetnemo = targetnemo;
    }

    public long getTargetnemo() {
        return targetnemo;
    }

    public String getSourceCircleName() {
        return sourceCircleName;
    }

    public void setSourceCircleName(String sourceCircleName) {
        this.sourceCircleName = sourceCircleName;
    }

    public String getTargetCircleName() {
        return targetCircleName;
    }

    public void setTargetCircleName(String targetCircleName) {
        this.targetCircleName = targetCircleName;
    }

    public long getCircleofnemo() {
        return circleofnemo;
    }

    public void setCircleofnemo(long circleofnemo) {
        this.circleofnemo = circleofnemo;
    }

    public String getMemberType() {
        return memberType;
    }

    public void setMemberType(String memberType) {
        this.memberType = memberType;
    }

    public long getMemberId() {
        return memberId;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    /**
     * Null until setAuthorityRules is called; the list is kept as passed, not copied.
     */
    public ArrayList<CommunityRules> getAuthorityRules() {
        return authorityRules;
    }

    public void setAuthorityRules(ArrayList<CommunityRules> authorityRules) {
        this.authorityRules = authorityRules;
    }

    public ArrayList<ReqNemo> getSourcenemos() {
        return sourcenemos;
    }

    public void setSourcenemos(ArrayList<ReqNemo> sourcenemos) {
        this.sourcenemos = sourcenemos;
    }

    public Requestee getRequestee() {
        return requestee;
    }

    public void setRequestee(Requestee requestee) {
        this.requestee = requestee;
    }

    public String getSourceNemoNumber() {
        return sourceNemoNumber;
    }

    public void setSourceNemoNumber(String sourceNemoNumber) {
        this.sourceNemoNumber = sourceNemoNumber;
    }

    /**
     * Returns null when no album items were set, not an empty list.
     */
    public ArrayList<AlbumItem> getItems() {
        return items;
    }

    public void setItems(ArrayList<AlbumItem> items) {
        this.items = items;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public long getOperator() {
        return operator;
    }

    public void setOperator(long operator) {
        this.operator = operator;
    }

    public String getRecordid() {
        return recordid;
    }

    public void setRecordid(String recordid) {
        this.recordid = recordid;
    }

    /**
     * A long, so it does not overflow at int range; it starts at 0 when no count is given.
     */
    public long getCount() {
        return count;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public long getRequestTimestamp() {
        return requestTimestamp;
    }

    public void setRequestTimestamp(long requestTimestamp) {
        this.requestTimestamp = requestTimestamp;
    }

    /**
     * 0 means no advice id was set, because there is no setter and long fields default to 0.
     */
    public long getAdviceId() {
        return adviceId;
    }

    /**
     * Returns 0 unless the field was filled some other way, since no setter exists in this class.
     */
    public int getAdviceType() {
        return adviceType;
    }
}
