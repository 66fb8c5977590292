package vulture.business.rest;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Subclass so Gson can recover List<String> from its superclass.
 */
final class TypeDefine$9 extends TypeToken<List<String>> {}
