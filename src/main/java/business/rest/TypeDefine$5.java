/*
 * Gson type token for List<KeyNemoEvent>, held by TypeDefine.TYPE_KEY_EVENT_LIST.
 */
package business.rest;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import rest.data.KeyNemoEvent;

final class TypeDefine$5 extends TypeToken<List<KeyNemoEvent>> {}
