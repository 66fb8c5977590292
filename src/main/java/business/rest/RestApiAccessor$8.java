/*
 * Reports a VodStorageSpace result to accessor.mListener.onRestApiResult through the captured
 * Message, using obj for the decoded object.
 */
package business.rest;

import android.log.LogWriter;
import android.os.Message;

import f.a.b_2;

import java.nio.ByteBuffer;

import k.a.b.a_2;
import k.a.c_2;

import rest.data.VodStorageSpace;

class RestApiAccessor$8 implements c_2.a_2
{
  final RestApiAccessor accessor;
  final Message message;

  RestApiAccessor$8( RestApiAccessor accessor, Message message )
  {
    this.accessor = accessor;
    this.message = message;
  }

  @Override
  public void onDone( a_2 httpResult )
  {
    ByteBuffer buffer = httpResult.a();
    if ( httpResult.c() )
    {
      this.message.arg1 = 200;
      // TYPE_STORAGE_SPACE_LIST captures a single VodStorageSpace type, not a list, which matches
      // the cast here.
      VodStorageSpace storageSpace = (VodStorageSpace) b_2.a( buffer, TypeDefine.TYPE_STORAGE_SPACE_LIST.getType() );
      if ( storageSpace != null )
      {
        // Every decoded storage space gets id 1 before it is passed on; a null result skips this,
        // and obj becomes null.
        storageSpace.setId( 1L );
      }
      this.message.obj = storageSpace;
    }
    else
    {
      // This branch decodes nothing and leaves obj as the message already held it.
      this.message.arg1 = httpResult.b();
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
