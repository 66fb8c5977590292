/*
 * Receives the server configuration. A successful body is parsed as ServerConfigResponse, stored
 * through Uris.setServerConfig, logged and put in obj with arg1 200. A failure sets the status
 * code, a RestMessage and a warning log. Exceptions are reported with arg1 500 and the exception
 * as obj, without a log line.
 */
package vulture.business.rest;

import android.log.LogWriter;
import android.os.Message;
import android.utils.JsonUtil;

import app.http.UrlBuilder;
import app.http.response.HttpResponse;

import com.valvirex.libra.web.api.rest.data.RestMessage;
import com.valvirex.libra.web.api.rest.data.ServerConfigResponse;

import java.nio.ByteBuffer;

import vulture.api.types.Uris;

class RestApiAccessor$2 implements UrlBuilder.Callback {
    final RestApiAccessor accessor;
    final Message message;

    RestApiAccessor$2(RestApiAccessor accessor, Message message) {
        this.accessor = accessor;
        this.message = message;
    }

    @Override
    public void onDone(HttpResponse response) {
        ByteBuffer buffer = response.getData();
        if (response.isSuccess()) {
            this.message.arg1 = 200;
            ServerConfigResponse serverConfig = JsonUtil.toObject(buffer, ServerConfigResponse.class);
            // This runs before the listener call below, so the store has already happened when the
            // listener gets the message.
            Uris.setServerConfig(serverConfig);
            this.message.obj = serverConfig;
            LogWriter.info(new StringBuilder().append("RestApiAccessor.getServerConfig, onSuccess: ").append(serverConfig).toString());
        } else {
            this.message.arg1 = response.getCode();
            this.message.obj = JsonUtil.toObject(buffer, RestMessage.class);
            LogWriter.warn("RestApiAccessor.getServerConfig, onFail");
        }
        this.accessor.mListener.onRestApiResult(this.message);
    }

    @Override
    public void onException(Exception e) {
        this.message.arg1 = 500;
        this.message.obj = e;
        this.accessor.mListener.onRestApiResult(this.message);
    }
}
