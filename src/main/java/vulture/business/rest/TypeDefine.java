/*
 * Holds Gson TypeTokens that the REST callbacks pass, through getType(), to JsonUtil.toObject so a
 * response body can be parsed into a generic list or a single data object. Because Java erases
 * generic arguments, a List<X> type cannot be written as a class literal. Each anonymous TypeToken
 * subclass keeps its full type in its generic superclass, which Gson reads back. Callers cast the
 * parsed result to the matching type; for example, TYPE_DEVICE_LIST yields a list that is cast to
 * ArrayList.
 */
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

public class TypeDefine {
	public static final TypeToken<List<UserProfile>>       TYPE_CONTACT_LIST       = new TypeToken<List<UserProfile>>() {};
	public static final TypeToken<List<FriendReqData>>     TYPE_FRIENDREQ_LIST     = new TypeToken<List<FriendReqData>>() {};
	public static final TypeToken<List<NemoReqInfo>>       TYPE_NEMO_LIST          = new TypeToken<List<NemoReqInfo>>() {};
	public static final TypeToken<List<VodFile>>           TYPE_VOD_FILE_LIST      = new TypeToken<List<VodFile>>() {};
	public static final TypeToken<List<KeyNemoEvent>>      TYPE_KEY_EVENT_LIST     = new TypeToken<List<KeyNemoEvent>>() {};
	public static final TypeToken<List<UserDevice>>        TYPE_DEVICE_LIST        = new TypeToken<List<UserDevice>>() {};
	/**
	 * Tokens for non-generic types such as VodStorageSpace work the same way; their getType()
	 * equals the plain class.
	 */
	public static final TypeToken<VodStorageSpace>         TYPE_STORAGE_SPACE      = new TypeToken<VodStorageSpace>() {};
	public static final TypeToken<UserConfig> TYPE_USER_CONFIG = new TypeToken<UserConfig>() {};
	public static final TypeToken<List<String>> TYPE_STRING_LIST = new TypeToken<List<String>>() {};
	public static final TypeToken<List<AlbumRestData>> TYPE_ALBUM_LIST = new TypeToken<List<AlbumRestData>>() {};
	public static final TypeToken<List<Promotion>> TYPE_PROMOTION_LIST = new TypeToken<List<Promotion>>() {};
	/**
	 * Subclass so Gson can recover List<OperationActivity> from its superclass.
	 */
	public static final TypeToken<List<OperationActivity>> TYPE_OPERATION_ACTIVITY_LIST = new TypeToken<List<OperationActivity>>() {};
}
