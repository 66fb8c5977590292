package vulture.business.rest;

import com.valvirex.libra.web.api.rest.data.VodStorageSpace;
import com.google.gson.reflect.TypeToken;

/**
 * Token for a single VodStorageSpace object rather than a list.
 */
final class TypeDefine$7 extends TypeToken<VodStorageSpace> {}
