/*
 * Reports the result of a member permission change to the accessor's listener. The constructor
 * keeps the member id, member type, nemo id and rules the request was sent with. On success onDone
 * packs those values into a NemoCircleOptRestData as the message object. On an error reply obj
 * holds the body parsed as a RestMessage and arg1 the status code. On an exception arg1 is 500 and
 * obj the exception. Every path ends in one call to mListener.onRestApiResult.
 */
package vulture.business.rest;

import android.log.LogWriter;
import android.os.Message;
import android.utils.JsonUtil;

import app.http.UrlBuilder;

import app.http.response.HttpResponse;

import com.valvirex.libra.web.api.rest.data.RestMessage;
import com.valvirex.libra.web.api.rest.data.po.CommunityRules;
import com.valvirex.libra.web.api.rest.data.po.NemoCircleOptRestData;

import java.nio.ByteBuffer;

class RestApiAccessor$29
        implements UrlBuilder.Callback {

    RestApiAccessor$29(RestApiAccessor accessor, Message paramMessage, long uid, String type, long nemoId, CommunityRules[] paramArrayOfCommunityRules) {
        this.accessor = accessor;
        this.message = paramMessage;
        this.memberId = uid;
        this.type = type;
        this.nemoId = nemoId;
        this.rules = paramArrayOfCommunityRules;
    }

    @Override
    public void onDone(HttpResponse paramHttpResponse) {
        // Logged for every completed reply, good or bad, before the body is read.
        LogWriter.info("change memember auth onDone, response code:" + paramHttpResponse.getCode());
        ByteBuffer localByteBuffer = paramHttpResponse.getData();
        if (paramHttpResponse.isSuccess()) {
            this.message.arg1 = 200;
            // Nothing is parsed from the body on success; the listener receives the requested
            // values rebuilt as one object.
            NemoCircleOptRestData localNemoCircleOptRestData = new NemoCircleOptRestData();

            localNemoCircleOptRestData.setMemberId(this.memberId);
            localNemoCircleOptRestData.setMemberType(this.type);
            localNemoCircleOptRestData.setNemoId(this.nemoId);
            localNemoCircleOptRestData.setRules(this.rules);
            this.message.obj = localNemoCircleOptRestData;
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
    final long memberId;
    final String type;
    final long nemoId;
    /**
     * Passed on by reference as given; later changes to the array by the caller would show in the
     * result.
     */
    final CommunityRules[] rules;
}
