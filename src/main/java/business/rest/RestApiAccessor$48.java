package business.rest;

import android.log.LogWriter;
import android.os.Message;

import java.nio.ByteBuffer;

import k.a.b.a_2;
import k.a.c_2;

/**
 * Every outcome reaches the listener. On the true branch the body is only logged, arg1 is 200 and
 * obj is not set here.
 */
class RestApiAccessor$48 implements c_2.a_2
{
  final RestApiAccessor accessor;
  final Message message;

  RestApiAccessor$48( RestApiAccessor accessor, Message message )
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
      LogWriter.info( "handup resp: " + new String( buffer.array() ) );
      this.message.arg1 = 200;
    }
    else
    {
      this.message.arg1 = response.b();
    }

    this.accessor.mListener.onRestApiResult( this.message );
  }

  @Override
  public void onException( Exception e )
  {
    this.message.arg1 = 500;
    this.message.obj = e;

    this.accessor.mListener.onRestApiResult( this.message );
  }
}
