package vulture.business.rest;

import com.valvirex.libra.web.api.rest.data.UserConfig;
import com.google.gson.reflect.TypeToken;

/**
 * Token for a single UserConfig object rather than a list.
 */
final class TypeDefine$8 extends TypeToken<UserConfig> {}
