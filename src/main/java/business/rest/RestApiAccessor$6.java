/*
 * Reports a NemoReqInfo list call to accessor.mListener.onRestApiResult through the captured
 * Message, and each onDone or onException ends in that one listener call.
 */
package business.rest;

import android.log.LogWriter;
import android.os.Message;

import f.a.b_2;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import k.a.b.a_2;
import k.a.c_2;

import rest.data.NemoReqInfo;
import rest.data.RestMessage;

class RestApiAccessor$6 implements c_2.a_2
{
  final RestApiAccessor accessor;
  final Message message;

  RestApiAccessor$6( RestApiAccessor accessor, Message message )
  {
    this.accessor = accessor;
    this.message = message;
  }

  @Override
  public void onDone( a_2 response )
  {
    LogWriter.info( "syncNemosRequested onDone:" + response );

    ByteBuffer buffer = response.a();
    if ( response.c() )
    {
      this.message.arg1 = 200;
      // TYPE_NEMO_LIST supplies the parameterized List<NemoReqInfo> type for decoding, and the
      // result is cast unchecked to ArrayList.
      ArrayList<NemoReqInfo> list = (ArrayList<NemoReqInfo>) b_2.a( buffer, TypeDefine.TYPE_NEMO_LIST.getType() );

      if ( list != null )
      {
        // Success data travels in the Bundle under "business.response.list.data", not in obj; a
        // null list leaves the Bundle without that key.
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

    // An exception maps to arg1 500 with the exception as obj.
    this.message.arg1 = 500;
    this.message.obj = e;

    this.accessor.mListener.onRestApiResult( this.message );
  }
}
