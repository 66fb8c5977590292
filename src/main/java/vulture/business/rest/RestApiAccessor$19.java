/*
 * Generic result callback whose decoding is chosen by the caller. resultType selects how a
 * successful body is turned into obj, and obj is a preset value used when no type is given.
 * Failures store the HTTP code and a RestMessage; exceptions store 500 and the exception.
 */
package vulture.business.rest;

import android.log.LogWriter;
import android.os.Message;
import android.utils.JsonUtil;

import app.http.UrlBuilder;
import app.http.response.HttpResponse;

import com.valvirex.libra.web.api.rest.data.RestMessage;

import java.nio.ByteBuffer;

class RestApiAccessor$19 implements UrlBuilder.Callback {
    final RestApiAccessor accessor;
    final Message message;
    final Object obj;
    final Class resultType;

    RestApiAccessor$19(RestApiAccessor accessor, Message message, Class resultType, Object obj) {
        this.accessor = accessor;
        this.message = message;
        this.resultType = resultType;
        this.obj = obj;
    }

    @Override
    public void onDone(HttpResponse response) {
        ByteBuffer buffer = response.getData();
        if (response.isSuccess()) {
            this.message.arg1 = 200;
            if (this.resultType != null) {
                // String.class is special-cased: the body bytes are decoded as text instead of
                // being parsed as JSON, so a plain-text reply can be returned.
                if (this.resultType == String.class) {
                    String str = new String(response.getData().array());
                    this.message.obj = str;
                } else {
                    Object result = JsonUtil.toObject(response.getData(), this.resultType);
                    this.message.obj = result;
                }
            } else if (this.obj != null) {
                this.message.obj = this.obj;
            }
        } else {
            this.message.arg1 = response.getCode();
            this.message.obj = JsonUtil.toObject(buffer, RestMessage.class);
        }
        this.accessor.mListener.onRestApiResult(this.message);
    }

    @Override
    public void onException(Exception e) {
        LogWriter.error("http error", e);
        this.message.arg1 = 500;
        this.message.obj = e;
        this.accessor.mListener.onRestApiResult(this.message);
    }
}
