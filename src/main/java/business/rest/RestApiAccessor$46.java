/*
 * Handles the reply to a logout call by logging alone; no Message is held, and accessor.mListener
 * is never notified, not even on exception.
 */
package business.rest;

import android.log.LogWriter;

import k.a.b.a_2;
import k.a.c_2;

class RestApiAccessor$46 implements c_2.a_2
{
  final RestApiAccessor accessor;

  RestApiAccessor$46( RestApiAccessor accessor )
  {
    this.accessor = accessor;
  }

  @Override
  public void onDone( a_2 response )
  {
    LogWriter.info( "logout onDone: " + response.b() );
  }

  @Override
  public void onException( Exception e )
  {
    LogWriter.info( "logout onException", e );
  }
}
