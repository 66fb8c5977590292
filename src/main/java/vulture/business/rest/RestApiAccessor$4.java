/*
 * Fills the Message given at construction with the outcome of one HTTP call and passes it to the
 * accessor's listener. A successful body is parsed as a FriendReqData list into the message
 * bundle, an error body becomes a RestMessage in obj, and an exception sets arg1 to 500 with the
 * exception in obj. Each path makes exactly one onRestApiResult call.
 */
package vulture.business.rest;

import android.log.LogWriter;
import android.os.Message;
import android.utils.JsonUtil;

import app.http.UrlBuilder;
import app.http.response.HttpResponse;

import com.valvirex.libra.web.api.rest.data.RestMessage;

import java.nio.ByteBuffer;
import java.util.ArrayList;

class RestApiAccessor$4 implements UrlBuilder.Callback {
	  final  RestApiAccessor this$0;
	  final Message message;
	  RestApiAccessor$4(RestApiAccessor accessor, Message message) {
		  this.this$0 = accessor;
		  this.message = message;
	  }
	  
	  @Override
	  public void onDone(HttpResponse resp)
	  {
	    LogWriter.info("syncContactsRequested onDone:" + resp);
	    ByteBuffer data = resp.getData();
	    if (resp.isSuccess())
	    {
	      this.message.arg1 = 200;
	      ArrayList lst = (ArrayList)JsonUtil.toObject(data, TypeDefine.TYPE_FRIENDREQ_LIST.getType());
	      if (lst != null) {
	        this.message.getData().putParcelableArrayList("business.response.list.data", lst);
	      }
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
	    // 500 marks a transport failure; obj holding an Exception rather than a RestMessage
	    // separates it from a server 500.
	    this.message.arg1 = 500;
	    this.message.obj = e;
	    this.this$0.mListener.onRestApiResult(this.message);
	  }
	}
