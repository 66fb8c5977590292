/*
 * Reports a share request for the captured cmrId to accessor.mListener.onRestApiResult, placing
 * the returned text and that id in the Message's Bundle.
 */
package business.rest;

import android.log.LogWriter;
import android.os.Message;

import f.a.b_2;

import java.nio.ByteBuffer;

import k.a.b.a_2;
import k.a.c_2;

import rest.data.RestMessage;

class RestApiAccessor$47 implements c_2.a_2
{
  final RestApiAccessor accessor;
  final Message message;
  final String cmrId;

  RestApiAccessor$47( RestApiAccessor accessor, Message message, String cmrId )
  {
    this.accessor = accessor;
    this.message = message;
    this.cmrId = cmrId;
  }

  @Override
  public void onDone( a_2 response )
  {
    ByteBuffer buffer = response.a();

    if ( response.c() )
    {
      this.message.arg1 = 200;
      // The body is read as the buffer's entire backing array, decoded with the platform default
      // charset and ignoring position and limit, which needs an array-backed buffer.
      String shareUrl = new String( buffer.array() );
      this.message.getData().putString( "shareUrl", shareUrl );
      // cmrId is echoed from the constructor, not read from the response.
      this.message.getData().putString( "cmrId", this.cmrId );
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
