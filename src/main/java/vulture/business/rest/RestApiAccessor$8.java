/*
 * Passes the result of a device list request to the accessor's listener in the Message supplied at
 * construction. On success the body is parsed with TYPE_DEVICE_LIST and, when not null, stored in
 * the bundle under business.response.list.data with obj left untouched. On an error status the
 * body is parsed as a RestMessage into obj, and on an exception arg1 is 500 and obj is the
 * exception.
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

class RestApiAccessor$8 implements UrlBuilder.Callback {
	  final  RestApiAccessor this$0;
	  final Message message;
	  RestApiAccessor$8(RestApiAccessor accessor, Message message) {
		  this.this$0 = accessor;
		  this.message = message;
	  }
	  @Override
	  public void onDone(HttpResponse resp)
	  {
	    ByteBuffer data = resp.getData();
	    if (resp.isSuccess())
	    {
	      this.message.arg1 = 200;
	      ArrayList lst = (ArrayList)JsonUtil.toObject(data, TypeDefine.TYPE_DEVICE_LIST.getType());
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
