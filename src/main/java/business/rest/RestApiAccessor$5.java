/*
 * Reports a friend request list call to accessor.mListener.onRestApiResult through the captured
 * Message, with list data in the Bundle and failures as a RestMessage in obj.
 */
package business.rest;

import android.log.LogWriter;
import android.os.Message;

import f.a.b_2;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import k.a.b.a_2;
import k.a.c_2;

import rest.data.FriendReqData;
import rest.data.RestMessage;

class RestApiAccessor$5 implements c_2.a_2
{
  final RestApiAccessor accessor;
  final Message message;

  RestApiAccessor$5( RestApiAccessor accessor, Message message )
  {
    this.accessor = accessor;
    this.message = message;
  }

  @Override
  public void onDone( a_2 response )
  {
    LogWriter.info( "syncContactsRequested onDone:" + response );

    ByteBuffer buffer = response.a();
    if ( response.c() )
    {
      this.message.arg1 = 200;

      // The list type comes from TYPE_FRIENDREQ_LIST, a List<FriendReqData> token, and the cast to
      // ArrayList is unchecked.
      ArrayList<FriendReqData> list = (ArrayList<FriendReqData>) b_2.a( buffer, TypeDefine.TYPE_FRIENDREQ_LIST
          .getType() );
      // With a null decode result nothing is stored, so a success can reach the listener with no
      // list under "business.response.list.data".
      if ( list != null )
      {
        this.message.getData().putParcelableArrayList( "business.response.list.data", list );
      }
    }
    else
    {
      this.message.arg1 = response.b();
      this.message.obj = b_2.a( buffer, RestMessage.class );
    }

    this.accessor.mListener.onRestApiResult( this.message );
  }

  @Override
  public void onException( Exception e )
  {
    LogWriter.error( "http error", e );

    this.message.arg1 = 500;
    this.message.obj = e;

    this.accessor.mListener.onRestApiResult( this.message );
  }
}
