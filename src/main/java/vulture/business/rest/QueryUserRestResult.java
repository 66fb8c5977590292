package vulture.business.rest;

import com.valvirex.libra.web.api.rest.data.UserProfile;

/**
 * The result of users/query: the user found.
 */
public class QueryUserRestResult extends BaseRestResult {

    private UserProfile data;

    public QueryUserRestResult() {
    }

    public QueryUserRestResult(UserProfile data) {
        this.data = data;
    }

    public UserProfile getData() {
        return data;
    }
}
