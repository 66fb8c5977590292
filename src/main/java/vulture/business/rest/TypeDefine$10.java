package vulture.business.rest;

import com.valvirex.libra.web.api.rest.data.AlbumRestData;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Subclass so Gson can recover List<AlbumRestData> from its superclass.
 */
final class TypeDefine$10 extends TypeToken<List<AlbumRestData>> {}
