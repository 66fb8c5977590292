package vulture.business.rest;

import com.valvirex.libra.web.api.rest.data.NemoReqInfo;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Subclass so Gson can recover List<NemoReqInfo> from its superclass.
 */
final class TypeDefine$3 extends TypeToken<List<NemoReqInfo>> {}
