/*
 * Reduces a promotion list response to at most one Promotion and reports it, or the failure, to
 * accessor.mListener.onRestApiResult through the captured Message.
 */
package business.rest;

import android.log.LogWriter;
import android.os.Message;

import f.a.b_2;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import k.a.b.a_2;
import k.a.c_2;

import rest.data.Promotion;
import rest.data.RestMessage;

class RestApiAccessor$44 implements c_2.a_2
{
  final RestApiAccessor accessor;
  final Message message;

  RestApiAccessor$44( RestApiAccessor accessor, Message message )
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

      ArrayList<Promotion> list = (ArrayList<Promotion>) b_2.a( buffer, TypeDefine.TYPE_PROMOTION_LIST.getType() );

      // Only the first element is kept: a decoded list of three promotions gives obj =
      // list.get(0), while a null or empty list gives obj null with arg1 still 200.
      this.message.obj = ( list == null || list.isEmpty() ) ? null : list.get( 0 );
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

    // Exceptions give arg1 500 and the exception as obj.
    this.message.arg1 = 500;
    this.message.obj = e;

    this.accessor.mListener.onRestApiResult( this.message );
  }
}
