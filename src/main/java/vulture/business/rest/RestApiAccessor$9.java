/*
 * Delivers the result of an album list request to the accessor's listener via the Message given at
 * construction, tagging it with the nemoId the request was made for. Success puts the parsed
 * AlbumRestData list in obj, which may be null if parsing yields nothing, and the id in arg2.
 * Error bodies become a RestMessage, and exceptions set arg1 to 500 with the exception in obj.
 */
package vulture.business.rest;

import android.log.LogWriter;
import android.os.Message;
import android.utils.JsonUtil;

import app.http.UrlBuilder;
import app.http.response.HttpResponse;

import com.valvirex.libra.web.api.rest.data.AlbumRestData;
import com.valvirex.libra.web.api.rest.data.RestMessage;

import java.nio.ByteBuffer;
import java.util.ArrayList;

class RestApiAccessor$9 implements UrlBuilder.Callback {
	  final  RestApiAccessor this$0;
	  final Message message;
	  final long nemoId;
	  RestApiAccessor$9(RestApiAccessor accessor, Message message, long nemoId) {
		  this.this$0 = accessor;
		  this.message = message;
		  this.nemoId = nemoId;
	  }
	  @Override
	  public void onDone(HttpResponse resp)
	  {
	    ByteBuffer data = resp.getData();
	    if (resp.isSuccess())
	    {
	      this.message.arg1 = 200;
	      ArrayList<AlbumRestData> lst = (ArrayList)JsonUtil.toObject(data, TypeDefine.TYPE_ALBUM_LIST.getType());
	      this.message.obj = lst;
	      // arg2 is an int, so the long id is narrowed by this cast.
	      this.message.arg2 = ((int)this.nemoId);
	    }
	    else
	    {
	      this.message.arg1 = resp.getCode();
	      RestMessage entity = (RestMessage)JsonUtil.toObject(data, RestMessage.class);
	      this.message.obj = entity;
	    }
	    this.this$0.mListener.onRestApiResult(this.message);
	  }
	  
	  @Override
	  public void onException(Exception e)
	  {
	    LogWriter.error("http error", e);
	    this.message.arg1 = 500;
	    this.message.obj = e;
	    this.this$0.mListener.onRestApiResult(this.message);
	  }
	}
