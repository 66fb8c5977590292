/*
 * Gson type token capturing List<AlbumRestData>, exposed as TypeDefine.TYPE_ALBUM_LIST.
 */
package business.rest;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import rest.data.AlbumRestData;

final class TypeDefine$11 extends TypeToken<List<AlbumRestData>> {}
