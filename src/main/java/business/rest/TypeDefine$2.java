/*
 * Gson type token for List<FriendReqData>, held by TypeDefine.TYPE_FRIENDREQ_LIST.
 */
package business.rest;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import rest.data.FriendReqData;

final class TypeDefine$2 extends TypeToken<List<FriendReqData>> {}
