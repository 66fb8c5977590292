/*
 * Reports a UserDevice list call to accessor.mListener.onRestApiResult through the captured
 * Message, putting the devices in its Bundle on success.
 */
package business.rest;

import android.log.LogWriter;
import android.os.Message;

import f.a.b_2;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import k.a.b.a_2;
import k.a.c_2;

import rest.data.RestMessage;
import rest.data.UserDevice;

class RestApiAccessor$9 implements c_2.a_2
{
  final RestApiAccessor accessor;
  final Message message;

  RestApiAccessor$9( RestApiAccessor accessor, Message message )
  {
    this.accessor = accessor;
    this.message = message;
  }

  @Override
  public void onDone( a_2 response )
  {
    ByteBuffer buffer = response.a();
    if ( response.c() )
    {
      this.message.arg1 = 200;

      // TYPE_DEVICE_LIST gives the parameterized List<UserDevice> type, and the cast to ArrayList
      // is unchecked.
      ArrayList<UserDevice> list = (ArrayList<UserDevice>) b_2.a( buffer, TypeDefine.TYPE_DEVICE_LIST.getType() );
      if ( list != null )
      {
        this.message.getData().putParcelableArrayList( "business.response.list.data", list );
        // The raw body is logged only when a list was decoded, as the whole backing array in the
        // default charset.
        LogWriter.info( "sdsl", new String( buffer.array() ) );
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

    // Exceptions still reach the listener, as arg1 500 with the exception in obj.
    this.message.arg1 = 500;
    this.message.obj = e;
    this.accessor.mListener.onRestApiResult( this.message );
  }
}
