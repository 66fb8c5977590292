/*
 * Delivers the result of a promotion request to the accessor's listener through the Message passed
 * at construction. A successful body is parsed as a Promotion list, and only its first entry is
 * reported in obj. Error bodies become a RestMessage, and exceptions give arg1 500 with the
 * exception in obj. onRestApiResult is called once on every path.
 */
package vulture.business.rest;

import android.log.LogWriter;
import android.os.Message;
import android.utils.JsonUtil;

import app.http.UrlBuilder;
import app.http.response.HttpResponse;

import com.valvirex.libra.web.api.rest.data.Promotion;
import com.valvirex.libra.web.api.rest.data.RestMessage;

import java.nio.ByteBuffer;
import java.util.ArrayList;

class RestApiAccessor$41 implements UrlBuilder.Callback {
	  final  RestApiAccessor this$0;
	  final Message message;
	  RestApiAccessor$41(RestApiAccessor accessor, Message message) {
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
	      // The raw ArrayList cast is unchecked; TYPE_PROMOTION_LIST is what makes the parser
	      // build Promotion elements.
	      ArrayList<Promotion> lst = (ArrayList)JsonUtil.toObject(data, TypeDefine.TYPE_PROMOTION_LIST.getType());
	      // an empty or missing list leaves obj unset instead of throwing
	      if (lst != null && !lst.isEmpty()) {
	        this.message.obj = ((Promotion)lst.get(0));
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
