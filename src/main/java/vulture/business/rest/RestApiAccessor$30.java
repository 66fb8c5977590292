/*
 * Parses a successful reply as a list of strings and passes it to the accessor's listener in the
 * Message's data Bundle under "business.response.list.data". Error replies put the status code in
 * arg1 and the parsed RestMessage in obj. An exception is logged and reported as 500.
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

class RestApiAccessor$30
        implements UrlBuilder.Callback {

    RestApiAccessor$30(RestApiAccessor accessor, Message paramMessage) {
        this.accessor = accessor;
        this.message = paramMessage;
    }

    @Override
    public void onDone(HttpResponse paramHttpResponse) {
        ByteBuffer localByteBuffer = paramHttpResponse.getData();
        if (paramHttpResponse.isSuccess()) {
            this.message.arg1 = 200;
            // The list type comes from TypeDefine.TYPE_STRING_LIST, so the JSON parser builds a
            // list of strings rather than raw objects.
            ArrayList ids = (ArrayList<String>) JsonUtil.toObject(localByteBuffer, TypeDefine.TYPE_STRING_LIST.getType());
            // If parsing yields null, success is still reported with 200 but the Bundle has no
            // list, so listeners must allow the key to be missing.
            if (ids != null)
                this.message.getData().putStringArrayList("business.response.list.data", ids);
        } else {
            this.message.arg1 = paramHttpResponse.getCode();
            this.message.obj = JsonUtil.toObject(localByteBuffer, RestMessage.class);
        }
        this.accessor.mListener.onRestApiResult(this.message);
    }

    @Override
    public void onException(Exception paramException) {
        LogWriter.error("http error", paramException);
        this.message.arg1 = 500;
        this.message.obj = paramException;
        this.accessor.mListener.onRestApiResult(this.message);
    }

    final RestApiAccessor accessor;
    final Message message;
}
