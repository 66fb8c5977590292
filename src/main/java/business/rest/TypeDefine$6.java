/*
 * Gson type token for List<UserDevice>, held by TypeDefine.TYPE_DEVICE_LIST.
 */
package business.rest;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import rest.data.UserDevice;

final class TypeDefine$6 extends TypeToken<List<UserDevice>> {}
