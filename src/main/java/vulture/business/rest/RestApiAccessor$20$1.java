/*
 * Subclasses Gson's TypeToken so getType() returns the full List<UserDevice> type, which erasure
 * would otherwise lose.
 */
package vulture.business.rest;

import com.valvirex.libra.web.api.rest.data.UserDevice;
import com.google.gson.reflect.TypeToken;

import java.util.List;

class RestApiAccessor$20$1 extends TypeToken<List<UserDevice>> {
    final RestApiAccessor$20 callback;

    RestApiAccessor$20$1(RestApiAccessor$20 callback) {
        this.callback = callback;
    }
}
