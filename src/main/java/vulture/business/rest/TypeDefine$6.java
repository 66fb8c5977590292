package vulture.business.rest;

import com.valvirex.libra.web.api.rest.data.UserDevice;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Subclass so Gson can recover List<UserDevice> from its superclass.
 */
final class TypeDefine$6 extends TypeToken<List<UserDevice>> {}
