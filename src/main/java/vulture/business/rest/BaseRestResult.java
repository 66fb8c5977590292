package vulture.business.rest;

/**
 * A REST result with its business code. The server sends the code only with a failure it
 * reports inside a 200 answer; a plain answer reads as BizReturnCode.SUCCESS.
 */
public class BaseRestResult {

    private int code = BizReturnCode.SUCCESS;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
