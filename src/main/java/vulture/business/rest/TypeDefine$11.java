package vulture.business.rest;

import com.valvirex.libra.web.api.rest.data.Promotion;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Subclass so Gson can recover List<Promotion> from its superclass.
 */
final class TypeDefine$11 extends TypeToken<List<Promotion>> {}
