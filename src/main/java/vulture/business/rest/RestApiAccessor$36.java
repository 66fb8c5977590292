/*
 * Reports the result of a change to a member's rights to the accessor's listener. The constructor
 * stores the member id, member type, nemo id and rules array sent with the request. On success
 * onDone ignores the reply body and rebuilds those four values into a NemoCircleOptRestData set as
 * obj. On an error reply arg1 takes the status code and obj the body parsed as a RestMessage. On
 * an exception arg1 is 500 and obj the exception. Each path calls mListener.onRestApiResult once
 * with the same Message.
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

class RestApiAccessor$36
        implements UrlBuilder.Callback {

    RestApiAccessor$36(RestApiAccessor accessor, Message paramMessage, long uid, String memberType, long paramLong2, CommunityRules[] paramArrayOfCommunityRules) {
        this.accessor = accessor;
        this.message = paramMessage;
        this.memberId = uid;
        this.memberType = memberType;
        this.nemoId = paramLong2;
        this.rule = paramArrayOfCommunityRules;
    }

    @Override
    public void onDone(HttpResponse paramHttpResponse) {
        // Logged before the branch, so error replies are recorded too.
        LogWriter.info("change memember auth onDone, response code:" + paramHttpResponse.getCode());
        ByteBuffer localByteBuffer = paramHttpResponse.getData();
        if (paramHttpResponse.isSuccess()) {
            this.message.arg1 = 200;
            // A new object on each success, so the listener does not share it with other calls.
            NemoCircleOptRestData localNemoCircleOptRestData = new NemoCircleOptRestData();

            localNemoCircleOptRestData.setMemberId(this.memberId);
            localNemoCircleOptRestData.setMemberType(this.memberType);
            localNemoCircleOptRestData.setNemoId(this.nemoId);
            localNemoCircleOptRestData.setRules(this.rule);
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
    final String memberType;
    final long nemoId;
    /**
     * Held by reference, so the listener sees the same array the caller passed in.
     */
    final CommunityRules[] rule;
}
