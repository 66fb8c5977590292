package vulture.business.rest;

/**
 * Business result codes carried by the REST results (getCode) and in arg2 of the result
 * messages. A result without a code counts as SUCCESS.
 */
public class BizReturnCode {

    public static final int SUCCESS = 0;

    public static final int FAILED = -1;

    private BizReturnCode() {
    }
}
