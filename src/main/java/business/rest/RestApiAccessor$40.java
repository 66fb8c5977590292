/*
 * Finishes a request by echoing back the captured member, nemo and rules values on success; every
 * outcome is written into the captured Message and passed to accessor.mListener.onRestApiResult.
 */
package business.rest;

import android.log.LogWriter;
import android.os.Message;

import f.a.b_2;

import java.nio.ByteBuffer;

import k.a.c_2;

import rest.data.RestMessage;
import rest.data.po.CommunityRules;
import rest.data.po.NemoCircleOptRestData;

class RestApiAccessor$40 implements c_2.a_2
{
  final RestApiAccessor accessor;
  final Message message;
  final long memberId;
  final String memberType;
  final long nemoId;
  final CommunityRules[] rules;

  RestApiAccessor$40( RestApiAccessor accessor, Message message, long memberId, String memberType, long nemoId, CommunityRules[] rules )
  {
    this.accessor = accessor;
    this.message = message;
    this.memberId = memberId;
    this.memberType = memberType;
    this.nemoId = nemoId;
    this.rules = rules;
  }

  @Override
  public void onDone( k.a.b.a_2 response )
  {
    LogWriter.info( "change memember auth onDone, response code:" + response.b() );

    ByteBuffer buffer = response.a();

    // On the true branch the body is not decoded, and obj becomes a new NemoCircleOptRestData
    // filled from the constructor arguments.
    if ( response.c() )
    {
      this.message.arg1 = 200;
      NemoCircleOptRestData circleRestData = new NemoCircleOptRestData();
      circleRestData.setMemberId( this.memberId );
      circleRestData.setMemberType( this.memberType );
      circleRestData.setNemoId( this.nemoId );
      circleRestData.setRules( this.rules );
      this.message.obj = circleRestData;
    }
    else
    {
      // Otherwise arg1 is response.b() and obj is the body decoded by b_2.a as a RestMessage.
      this.message.arg1 = response.b();
      this.message.obj = b_2.a( buffer, RestMessage.class );
    }

    this.accessor.mListener.onRestApiResult( this.message );
  }

  @Override
  public void onException( Exception e )
  {
    LogWriter.error( "http error", e );

    // An exception gives arg1 500 with the exception as obj, so the listener is still called.
    this.message.arg1 = 500;
    this.message.obj = e;

    this.accessor.mListener.onRestApiResult( this.message );
  }
}
