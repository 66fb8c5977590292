/*
 * Reports a FriendReqData list call to accessor.mListener.onRestApiResult by filling the captured
 * Message, whether the call ends in onDone or onException.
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

class RestApiAccessor$7 implements c_2.a_2
{
  final RestApiAccessor accessor;
  final Message message;

  RestApiAccessor$7( RestApiAccessor accessor, Message message )
  {
    this.accessor = accessor;
    this.message = message;
  }

  @Override
  public void onDone( a_2 response )
  {
    LogWriter.info( "syncContactsRequested onDone:" + response );

    ByteBuffer buffer = response.a();
    // On the false branch arg1 takes response.b() and obj a RestMessage from the body; on the true
    // branch arg1 is 200 and obj is not touched.
    if ( response.c() )
    {
      this.message.arg1 = 200;

      ArrayList<FriendReqData> list = (ArrayList<FriendReqData>) b_2.a( buffer, TypeDefine.TYPE_FRIENDREQ_LIST
          .getType() );
      // The list is stored only when decoding returned non-null, under the key
      // "business.response.list.data".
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
