package vulture.business.rest;

import com.valvirex.libra.web.api.rest.data.FriendReqData;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Subclass so Gson can recover List<FriendReqData> from its superclass.
 */
final class TypeDefine$2 extends TypeToken<List<FriendReqData>> {}
