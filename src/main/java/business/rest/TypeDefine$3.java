/*
 * Gson type token for List<NemoReqInfo>, held by TypeDefine.TYPE_NEMO_LIST.
 */
package business.rest;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import rest.data.NemoReqInfo;

final class TypeDefine$3 extends TypeToken<List<NemoReqInfo>> {}
