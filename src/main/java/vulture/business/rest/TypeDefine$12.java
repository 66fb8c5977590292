package vulture.business.rest;

import com.valvirex.libra.web.api.rest.data.OperationActivity;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Subclass so Gson can recover List<OperationActivity> from its superclass.
 */
final class TypeDefine$12 extends TypeToken<List<OperationActivity>> {}
