package vulture.business.rest;

import com.valvirex.libra.web.api.rest.data.AlbumRestData;
import com.valvirex.libra.web.api.rest.data.FriendReqData;
import com.valvirex.libra.web.api.rest.data.KeyNemoEvent;
import com.valvirex.libra.web.api.rest.data.NemoReqInfo;
import com.valvirex.libra.web.api.rest.data.OperationActivity;
import com.valvirex.libra.web.api.rest.data.Promotion;
import com.valvirex.libra.web.api.rest.data.UserConfig;
import com.valvirex.libra.web.api.rest.data.UserDevice;
import com.valvirex.libra.web.api.rest.data.UserProfile;
import com.valvirex.libra.web.api.rest.data.VodFile;
import com.valvirex.libra.web.api.rest.data.VodStorageSpace;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Gson type tokens for parsing REST bodies. Each one is a subclass, so the generic type survives
 * erasure and getType() returns it at runtime.
 */
public class TypeDefine {
	public static final TypeToken<List<UserProfile>>       TYPE_CONTACT_LIST       = new TypeDefine$1();
	public static final TypeToken<List<FriendReqData>>     TYPE_FRIENDREQ_LIST     = new TypeDefine$2();
	public static final TypeToken<List<NemoReqInfo>>       TYPE_NEMO_LIST          = new TypeDefine$3();
	public static final TypeToken<List<VodFile>>           TYPE_VOD_FILE_LIST      = new TypeDefine$4();
	public static final TypeToken<List<KeyNemoEvent>>      TYPE_KEY_EVENT_LIST     = new TypeDefine$5();
	public static final TypeToken<List<UserDevice>>        TYPE_DEVICE_LIST        = new TypeDefine$6();
	/**
	 * Despite the name, this describes one VodStorageSpace object, not a list.
	 */
	public static final TypeToken<VodStorageSpace>         TYPE_STORAGE_SPACE_LIST = new TypeDefine$7();
	public static final TypeToken<UserConfig> TYPE_USER_CONFIG = new TypeDefine$8();
	/**
	 * Despite the name, this parses a list of strings, not a single string.
	 */
	public static final TypeToken<List<String>> TYPE_STRING = new TypeDefine$9();
	public static final TypeToken<List<AlbumRestData>> TYPE_ALBUM_LIST = new TypeDefine$10();
	public static final TypeToken<List<Promotion>> TYPE_PROMOTION_LIST = new TypeDefine$11();
	public static final TypeToken<List<OperationActivity>> TYPE_OPERATION_ACTIVITY_LIST = new TypeDefine$12();
}
