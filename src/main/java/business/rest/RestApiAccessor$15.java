/*
 * Reports the outcome of a request made with a number and password, without parsing the body. When
 * response.c() is true, arg1 is 200 and obj is a new CallRecord holding the number and password
 * given at construction. Otherwise arg1 is fixed at 402, whatever response.b() is. Exceptions give
 * arg1 500.
 */
package business.rest;

import android.log.LogWriter;
import android.os.Message;

import com.valvirex.vulture.api.business.CallRecord;

import k.a.b.a_2;
import k.a.c_2;

class RestApiAccessor$15 implements c_2.a_2 {

    final RestApiAccessor accessor;
    final Message message;
    final String number;
    final String pwd;

    RestApiAccessor$15(RestApiAccessor restApiAccessor, Message msg, String numberVal, String pwdVal)
    {
        accessor = restApiAccessor;
        message = msg;
        number = numberVal;
        pwd = pwdVal;
    }

    @Override
    public void onDone(a_2 response)
    {
        response.a();
        if (response.c())
        {
            message.arg1 = 200;
            CallRecord callrecord = new CallRecord();
            callrecord.setDailNumber(number);
            callrecord.setRoompwd(pwd);
            message.obj = callrecord;
        } else
        {
            // obj is not set here, so it keeps whatever the caller placed in the Message.
            message.arg1 = 402;
        }
        LogWriter.info((new StringBuilder("checkConferencePwd: number = ")).append(number).toString());
        accessor.mListener.onRestApiResult(message);
    }

    @Override
    public void onException(Exception exception)
    {
        LogWriter.error("http error", exception);
        message.arg1 = 500;
        message.obj = exception;
        accessor.mListener.onRestApiResult(message);
    }
}
