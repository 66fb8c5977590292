/*
 * Holds Gson TypeToken constants that carry full generic types, such as a List of UserProfile,
 * which a plain Class object cannot express because generic type arguments are erased. Each token
 * is an anonymous subclass, so its type argument survives at runtime and Gson can read it back
 * when parsing JSON into the rest data classes. The constants are built once when the class loads
 * and are shared by all callers.
 */
package com.valvirex.vulture.business.rest;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import rest.data.AlbumRestData;
import rest.data.CloudMeetingRoom;
import rest.data.FriendReqData;
import rest.data.KeyNemoEvent;
import rest.data.NemoReqInfo;
import rest.data.OperationActivity;
import rest.data.Promotion;
import rest.data.UserConfig;
import rest.data.UserDevice;
import rest.data.UserProfile;
import rest.data.VodFile;
import rest.data.VodStorageSpace;

public class TypeDefine {

    public static final TypeToken<List<UserProfile>> TYPE_CONTACT_LIST = new TypeToken<List<UserProfile>>() {
    };
    public static final TypeToken<List<FriendReqData>> TYPE_FRIENDREQ_LIST = new TypeToken<List<FriendReqData>>() {
    };

    public static final TypeToken<List<NemoReqInfo>> TYPE_NEMO_LIST = new TypeToken<List<NemoReqInfo>>() {
    };
    public static final TypeToken<List<VodFile>> TYPE_VOD_FILE_LIST = new TypeToken<List<VodFile>>() {
    };
    public static final TypeToken<List<KeyNemoEvent>> TYPE_KEY_EVENT_LIST = new TypeToken<List<KeyNemoEvent>>() {
    };
    public static final TypeToken<List<UserDevice>> TYPE_DEVICE_LIST = new TypeToken<List<UserDevice>>() {
    };
    public static final TypeToken<List<CloudMeetingRoom>> TYPE_CLOUD_MEETING_ROOM_LIST = new TypeToken<List<CloudMeetingRoom>>() {
    };
    /**
     * Despite the LIST in its name, this token describes one VodStorageSpace object rather than a
     * list.
     */
    public static final TypeToken<VodStorageSpace> TYPE_STORAGE_SPACE_LIST = new TypeToken<VodStorageSpace>() {
    };
    public static final TypeToken<UserConfig> TYPE_USER_CONFIG = new TypeToken<UserConfig>() {
    };
    public static final TypeToken<List<String>> TYPE_STRING = new TypeToken<List<String>>() {

    };
    public static final TypeToken<List<AlbumRestData>> TYPE_ALBUM_LIST = new TypeToken<List<AlbumRestData>>(){
    };
    
    public static final TypeToken<List<Promotion>> TYPE_PROMOTION_LIST = new TypeToken<List<Promotion>>() {
    };
    public static final TypeToken<List<OperationActivity>> TYPE_OPERATION_ACTIVITY_LIST = new TypeToken<List<OperationActivity>>() {
    };

}
