/*
 * Collects shared Gson TypeToken constants that carry full generic types, such as List<VodFile>,
 * which a Class object cannot express because of erasure. Each token is an instance of an empty
 * subclass, so Gson reads the type argument from that subclass's generic superclass when getType()
 * is called. The RestApiAccessor callbacks pass these types to b_2.a and cast the result.
 */
package business.rest;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import rest.data.AlbumRestData;
import rest.data.CloudMeetingRoom;
import rest.data.FriendReqData;
import rest.data.KeyNemoEvent;
import rest.data.NemoReqInfo;
import rest.data.OperationActivity;
import rest.data.Promotion;
import rest.data.UserConfig;
import rest.data.UserDevice;
import rest.data.UserProfile;
import rest.data.VodFile;
import rest.data.VodStorageSpace;

public class TypeDefine
{
  public final static TypeToken<List<UserProfile>>         TYPE_CONTACT_LIST            = new TypeDefine$1();
  public final static TypeToken<List<FriendReqData>>       TYPE_FRIENDREQ_LIST          = new TypeDefine$2();

  public final static TypeToken<List<NemoReqInfo>>         TYPE_NEMO_LIST               = new TypeDefine$3();
  public final static TypeToken<List<VodFile>>             TYPE_VOD_FILE_LIST           = new TypeDefine$4();
  public final static TypeToken<List<KeyNemoEvent>>        TYPE_KEY_EVENT_LIST          = new TypeDefine$5();
  public final static TypeToken<List<UserDevice>>          TYPE_DEVICE_LIST             = new TypeDefine$6();
  public final static TypeToken<List<CloudMeetingRoom>>    TYPE_CLOUD_MEETING_ROOM_LIST = new TypeDefine$7();
  /**
   * This token describes one VodStorageSpace object, not a list, and RestApiAccessor$8 casts to
   * that type.
   */
  public final static TypeToken<VodStorageSpace>           TYPE_STORAGE_SPACE_LIST      = new TypeDefine$8();
  public final static TypeToken<UserConfig>                TYPE_USER_CONFIG             = new TypeDefine$9();

  /**
   * TYPE_STRING describes a list of strings, not one String.
   */
  public final static TypeToken<List<String>>              TYPE_STRING                  = new TypeDefine$10();
  public final static TypeToken<List<AlbumRestData>>       TYPE_ALBUM_LIST              = new TypeDefine$11();

  public final static TypeToken<List<Promotion>>           TYPE_PROMOTION_LIST          = new TypeDefine$12();

  public final static TypeToken<List<OperationActivity>>   TYPE_OPERATION_ACTIVITY_LIST = new TypeDefine$13();

}
