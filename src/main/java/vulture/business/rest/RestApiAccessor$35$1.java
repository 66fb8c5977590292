/*
 * Type token that carries the generic type List<UserDevice> so RestApiAccessor$35 can parse a
 * typed list.
 */
package vulture.business.rest;

import com.valvirex.libra.web.api.rest.data.UserDevice;
import com.google.gson.reflect.TypeToken;

import java.util.List;

class RestApiAccessor$35$1
        extends TypeToken<List<UserDevice>> {

    RestApiAccessor$35$1(RestApiAccessor$35 this$1) {
        super();
        this.this$1 = this$1;
    }

    final RestApiAccessor$35 this$1;
}
