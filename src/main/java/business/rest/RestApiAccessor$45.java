/*
 * Reports an OperationActivity list request to accessor.mListener.onRestApiResult through the
 * captured Message, with one listener call for each onDone or onException.
 */
package business.rest;

import android.log.LogWriter;
import android.os.Message;

import f.a.b_2;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import k.a.b.a_2;
import k.a.c_2;

import rest.data.OperationActivity;
import rest.data.RestMessage;

class RestApiAccessor$45 implements c_2.a_2
{
  final RestApiAccessor accessor;
  final Message message;

  RestApiAccessor$45( RestApiAccessor accessor, Message message )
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

      // Decoding uses the parameterized type from TYPE_OPERATION_ACTIVITY_LIST, and the unchecked
      // cast assumes the result is an ArrayList.
      ArrayList<OperationActivity> list = (ArrayList<OperationActivity>) b_2.a(
          buffer,
          TypeDefine.TYPE_OPERATION_ACTIVITY_LIST.getType() );

      if ( list != null )
      {
        // Message.getData creates the Bundle on first use; the list goes there under
        // "business.response.list.data" instead of obj, which stays unset on success.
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
