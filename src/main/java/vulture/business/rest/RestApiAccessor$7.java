/*
 * Reports a storage-space query to the accessor's listener through the Message passed at
 * construction. A successful body is parsed as one VodStorageSpace placed in obj. On an error
 * status only arg1 changes, so obj keeps whatever the caller put there, and an exception sets arg1
 * to 500 with the exception in obj.
 */
package vulture.business.rest;

import android.log.LogWriter;
import android.os.Message;
import android.utils.JsonUtil;

import app.http.UrlBuilder;
import app.http.response.HttpResponse;

import com.valvirex.libra.web.api.rest.data.VodStorageSpace;

import java.nio.ByteBuffer;

class RestApiAccessor$7 implements UrlBuilder.Callback {
	  final  RestApiAccessor this$0;
	  final Message message;
	  RestApiAccessor$7(RestApiAccessor accessor, Message message) {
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
	      VodStorageSpace lst = (VodStorageSpace)JsonUtil.toObject(data, TypeDefine.TYPE_STORAGE_SPACE.getType());
	      if (lst != null) {
	        // Every parsed object is given id 1, whatever the body held.
	        lst.setId(1L);
	      }
	      this.message.obj = lst;
	    }
	    else
	    {
	      this.message.arg1 = resp.getCode();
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
