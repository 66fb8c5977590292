/*
 * Handles the user configuration result. A successful body is parsed as UserConfig via
 * TYPE_USER_CONFIG, given the fixed id 1, and delivered in obj with arg1 200. Exceptions deliver
 * 500 and the exception.
 */
package vulture.business.rest;

import android.log.LogWriter;
import android.os.Message;
import android.utils.JsonUtil;

import app.http.UrlBuilder;
import app.http.response.HttpResponse;

import com.valvirex.libra.web.api.rest.data.UserConfig;

import java.nio.ByteBuffer;

class RestApiAccessor$14 implements UrlBuilder.Callback {
    final RestApiAccessor accessor;
    final Message message;

    RestApiAccessor$14(RestApiAccessor accessor, Message message) {
        this.accessor = accessor;
        this.message = message;
    }

    @Override
    public void onDone(HttpResponse response) {
        ByteBuffer buffer = response.getData();
        if (response.isSuccess()) {
            this.message.arg1 = 200;
            UserConfig userConfig = (UserConfig) JsonUtil.toObject(buffer, TypeDefine.TYPE_USER_CONFIG.getType());
            if (userConfig != null) {
                // Every parsed config gets id 1, whatever the body held.
                userConfig.setId(1L);
            }
            this.message.obj = userConfig;
        } else {
            // Unlike the success path, a failure sets only arg1; obj is not assigned here and the
            // body is not parsed.
            this.message.arg1 = response.getCode();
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
