/*
 * Interprets the reply to adding or binding a nemo by code, which may be either a device list or a
 * single nemo. When isCheckVirtualNemo is set, it first tries to parse a List<UserDevice> and
 * marks the message with arg2 4111. If that yields nothing, the body is read as a SimpleNemoInfo
 * and kept only when its admin is non-empty; otherwise obj becomes Integer 0 with arg2 4111. HTTP
 * failures and exceptions follow the code plus RestMessage, or 500 plus exception, pattern.
 */
package vulture.business.rest;

import android.log.LogWriter;
import android.os.Message;
import android.utils.JsonUtil;

import app.http.UrlBuilder;
import app.http.response.HttpResponse;

import com.valvirex.libra.web.api.rest.data.RestMessage;
import com.valvirex.libra.web.api.rest.data.SimpleNemoInfo;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.List;

class RestApiAccessor$20 implements UrlBuilder.Callback {
    final RestApiAccessor accessor;
    final boolean isCheckVirtualNemo;
    final Message message;

    RestApiAccessor$20(RestApiAccessor accessor, Message message, boolean isCheckVirtualNemo) {
        this.accessor = accessor;
        this.message = message;
        this.isCheckVirtualNemo = isCheckVirtualNemo;
    }

    @Override
    public void onDone(HttpResponse response) {
        LogWriter.info(new StringBuilder().append("doAddOrBindNemoByCode onDone, response code:").append(response.getCode()).toString());
        ByteBuffer buffer = response.getData();
        if (response.isSuccess()) {
            this.message.arg1 = 200;
            List list = null;
            if (this.isCheckVirtualNemo) {
                try {
                    list = (List) JsonUtil.toObject(buffer, new RestApiAccessor$20$1(this).getType());
                    this.message.obj = list;
                    this.message.arg2 = 4111;
                } catch (Exception e) {
                    ((Buffer) buffer).rewind();
                    LogWriter.error("failed to converto to List<UserDevice>", e);
                }
            }
            // No device list: read the response as a single nemo
            if (list == null || list.size() == 0) {
                // An empty list reaches here too; arg2 was already set to 4111 above, so a result
                // with a non-empty admin still carries that arg2.
                SimpleNemoInfo nemoInfo = JsonUtil.toObject(buffer, SimpleNemoInfo.class);
                if (nemoInfo != null && nemoInfo.getAdmin() != null && !nemoInfo.getAdmin().equals("")) {
                    this.message.obj = nemoInfo;
                } else {
                    this.message.obj = new Integer(0);
                    this.message.arg2 = 4111;
                }
            }
        } else {
            this.message.arg1 = response.getCode();
            this.message.obj = JsonUtil.toObject(response.getData(), RestMessage.class);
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
