/*
 * Gson type token for List<CloudMeetingRoom>, held by TypeDefine.TYPE_CLOUD_MEETING_ROOM_LIST.
 */
package business.rest;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import rest.data.CloudMeetingRoom;

final class TypeDefine$7 extends TypeToken<List<CloudMeetingRoom>> {}
