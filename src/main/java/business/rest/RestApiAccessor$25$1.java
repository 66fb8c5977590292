/*
 * A Gson TypeToken subclass whose type argument captures List<UserDevice>, so the element type
 * survives erasure.
 */
package business.rest;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import rest.data.UserDevice;

class RestApiAccessor$25$1 extends TypeToken<List<UserDevice>>
{

    final RestApiAccessor$25 this$1;

    RestApiAccessor$25$1(RestApiAccessor$25 outer)
    {
        this$1 = outer;
    }
}
