/*
 * Decodes a finished request's body into the captured Message and passes it to
 * accessor.mListener.onRestApiResult on success, failure or exception alike.
 */
package business.rest;

import android.log.LogWriter;
import android.os.Message;

import f.a.b_2;

import java.nio.ByteBuffer;

import k.a.b.a_2;
import k.a.c_2;

import rest.data.RestMessage;

class RestApiAccessor$41 implements c_2.a_2
{
  final RestApiAccessor accessor;
  final Message message;

  RestApiAccessor$41( RestApiAccessor accessor, Message message )
  {
    this.accessor = accessor;
    this.message = message;
  }

  @Override
  public void onDone( a_2 response )
  {
    LogWriter.info( "DatabaseAccessor onDone:", response.toString() );

    ByteBuffer buffer = response.a();

    // When response.c() is true, b_2.a is asked for a String, which becomes obj; otherwise arg1 is
    // response.b() and obj is a RestMessage.
    if ( response.c() )
    {
      this.message.arg1 = 200;
      this.message.obj = b_2.a( buffer, String.class );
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
    LogWriter.info( "DatabaseAccessor login onException", e );

    // onException still reports through the listener, with arg1 500 and the exception as obj.
    this.message.arg1 = 500;
    this.message.obj = e;
    this.accessor.mListener.onRestApiResult( this.message );
  }
}
