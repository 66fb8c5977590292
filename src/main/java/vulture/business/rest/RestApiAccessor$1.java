/*
 * Completes an asynchronous login request. On a successful HTTP response it parses the body as a
 * LoginResponse, tags it with the identity from the login params and puts it in obj with arg1 200;
 * otherwise it stores the status code and the parsed RestMessage error. Exceptions are reported
 * with arg1 500 and the exception as obj. Every path ends by handing the same Message to the
 * accessor's listener.
 */
package vulture.business.rest;

import android.log.LogWriter;
import android.os.Message;
import android.utils.JsonUtil;

import app.http.UrlBuilder;
import app.http.response.HttpResponse;

import com.valvirex.libra.web.api.rest.data.LoginResponse;
import com.valvirex.libra.web.api.rest.data.RestMessage;

import java.nio.ByteBuffer;

import vulture.api.model.LoginParams;

class RestApiAccessor$1 implements UrlBuilder.Callback {
    final RestApiAccessor accessor;
    final Message message;
    final LoginParams params;

    RestApiAccessor$1(RestApiAccessor accessor, Message message, LoginParams params) {
        this.accessor = accessor;
        this.message = message;
        this.params = params;
    }

    @Override
    public void onDone(HttpResponse response) {
        LogWriter.info("DatabaseAccessor onDone:", response.toString());
        ByteBuffer buffer = response.getData();
        if (response.isSuccess()) {
            this.message.arg1 = 200;
            LoginResponse loginResponse = JsonUtil.toObject(buffer, LoginResponse.class);
            // The identity comes from the params captured at construction, not from the response
            // body.
            loginResponse.setIndentity(this.params.getIdentity());
            this.message.obj = loginResponse;
        } else {
            this.message.arg1 = response.getCode();
            this.message.obj = JsonUtil.toObject(buffer, RestMessage.class);
        }
        this.accessor.mListener.onRestApiResult(this.message);
    }

    @Override
    public void onException(Exception e) {
        LogWriter.info("DatabaseAccessor login onException", e);
        this.message.arg1 = 500;
        this.message.obj = e;
        this.accessor.mListener.onRestApiResult(this.message);
    }
}
