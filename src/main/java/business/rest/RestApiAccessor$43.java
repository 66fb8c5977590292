/*
 * Reports the outcome of a request about the captured fileId to accessor.mListener.onRestApiResult
 * through the captured Message.
 */
package business.rest;

import android.log.LogWriter;
import android.os.Message;

import f.a.b_2;

import java.nio.ByteBuffer;

import k.a.b.a_2;
import k.a.c_2;

import rest.data.RestMessage;

class RestApiAccessor$43 implements c_2.a_2
{
  final RestApiAccessor accessor;
  final Message message;
  final long fileId;

  RestApiAccessor$43( RestApiAccessor accessor, Message message, long fileId )
  {
    this.accessor = accessor;
    this.message = message;
    this.fileId = fileId;
  }

  @Override
  public void onDone( a_2 response )
  {
    ByteBuffer buffer = response.a();

    if ( response.c() )
    {
      this.message.arg1 = 200;
      // The body is ignored here, and obj is fileId boxed as a Long, so a fileId of 42 arrives as
      // Long 42 with arg1 200.
      this.message.obj = this.fileId;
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
    // Exceptions are logged, then sent on as arg1 500 with the exception in obj.
    LogWriter.error( "http error", e );

    this.message.arg1 = 500;
    this.message.obj = e;

    this.accessor.mListener.onRestApiResult( this.message );
  }
}
