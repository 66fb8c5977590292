/*
 * Gson type token for a single VodStorageSpace, held by TypeDefine.TYPE_STORAGE_SPACE_LIST.
 */
package business.rest;

import com.google.gson.reflect.TypeToken;

import rest.data.VodStorageSpace;

final class TypeDefine$8 extends TypeToken<VodStorageSpace> {}
