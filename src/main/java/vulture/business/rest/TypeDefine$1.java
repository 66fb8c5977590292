package vulture.business.rest;

import com.valvirex.libra.web.api.rest.data.UserProfile;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Subclass so Gson can recover List<UserProfile> from its superclass.
 */
final class TypeDefine$1 extends TypeToken<List<UserProfile>> {}
