package vulture.business.rest;

import com.valvirex.libra.web.api.rest.data.VodFile;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Subclass so Gson can recover List<VodFile> from its superclass.
 */
final class TypeDefine$4 extends TypeToken<List<VodFile>> {}
