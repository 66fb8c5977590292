package vulture.business.rest;

import com.valvirex.libra.web.api.rest.data.KeyNemoEvent;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Subclass so Gson can recover List<KeyNemoEvent> from its superclass.
 */
final class TypeDefine$5 extends TypeToken<List<KeyNemoEvent>> {}
