/*
 * Fills the Message given at construction with the result of a FriendReqData list request and
 * passes it to the accessor's listener. The list goes into the message bundle under
 * business.response.list.data. Error bodies go to obj as a RestMessage, and an exception sets arg1
 * to 500 and obj to the exception.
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

class RestApiAccessor$6 implements UrlBuilder.Callback {
	  final  RestApiAccessor this$0;
	  final Message message;
	  RestApiAccessor$6(RestApiAccessor accessor, Message message) {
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
	      // The bundle stores the list as Parcelables, so the listener reads it back with
	      // getParcelableArrayList under the same key.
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
	    this.message.arg1 = 500;
	    this.message.obj = e;
	    this.this$0.mListener.onRestApiResult(this.message);
	  }
	}
