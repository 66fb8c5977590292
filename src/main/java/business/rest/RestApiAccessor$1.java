/*
 * Implements the c_2.a_2 callback: onDone and onException each write an outcome code into the
 * shared Message's arg1 and pass that same Message to accessor.mListener. onDone also logs arg2.
 * The caller must fill arg2 and any other fields before the callback runs, because this class only
 * adds to them.
 */
package business.rest;

import android.log.LogWriter;
import android.os.Message;

import k.a.b.a_2;
import k.a.c_2;

class RestApiAccessor$1 implements c_2.a_2 {

    final RestApiAccessor accessor;
    final Message message;

    RestApiAccessor$1(RestApiAccessor restApiAccessor, Message msg)
    {
        accessor = restApiAccessor;
        message = msg;
    }

    @Override
    public void onDone(a_2 response)
    {
        response.a();
        if (response.c())
        {
            // Only response.c() chooses between 4321 and 4322. Nothing from the reply body reaches
            // the listener.
            message.arg1 = 4321;
            LogWriter.info((new StringBuilder("RestApiAccessor.CDRReport, onSuccess ")).append(message.arg2).toString());
        } else
        {
            message.arg1 = 4322;
            LogWriter.warn((new StringBuilder("RestApiAccessor.CDRReport, onFail ")).append(message.arg2).toString());
        }
        accessor.mListener.onRestApiResult(message);
    }

    @Override
    public void onException(Exception exception)
    {
        // An exception gets a third code, and its toString text goes into the data bundle under
        // "exception" instead of into obj.
        message.arg1 = 4320;
        message.getData().putString("exception", exception.toString());
        LogWriter.error((new StringBuilder("RestApiAccessor.CDRReport, onException:")).append(exception.toString()).toString());
        accessor.mListener.onRestApiResult(message);
    }
}
