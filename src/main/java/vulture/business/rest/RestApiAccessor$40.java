/*
 * Reports the result of a request for one file to the accessor's listener by filling in the
 * Message given at construction. Success carries no parsed body: obj is set to the fileId captured
 * when the request was made, so the listener knows which file the call was for. Error bodies
 * become a RestMessage, and exceptions become arg1 500 with the exception in obj.
 */
package vulture.business.rest;

import android.log.LogWriter;
import android.os.Message;
import android.utils.JsonUtil;

import app.http.UrlBuilder;
import app.http.response.HttpResponse;

import com.valvirex.libra.web.api.rest.data.RestMessage;

import java.nio.ByteBuffer;

class RestApiAccessor$40 implements UrlBuilder.Callback {
	  final  RestApiAccessor this$0;
	  final Message message;
	  final long fileId;
	  RestApiAccessor$40(RestApiAccessor accessor, Message message, long fileId) {
		  this.this$0 = accessor;
		  this.message = message;
		  this.fileId = fileId;
	  }
	  
	  @Override
	  public void onDone(HttpResponse resp)
	  {
	    ByteBuffer data = resp.getData();
	    if (resp.isSuccess())
	    {
	      this.message.arg1 = 200;
	      this.message.obj = Long.valueOf(this.fileId);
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
