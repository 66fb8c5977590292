/*
 * Gson type token for List<VodFile>, held by TypeDefine.TYPE_VOD_FILE_LIST.
 */
package business.rest;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import rest.data.VodFile;

final class TypeDefine$4 extends TypeToken<List<VodFile>> {}
