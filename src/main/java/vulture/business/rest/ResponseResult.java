package vulture.business.rest;

/**
 * The result of a call whose answer carries nothing but its outcome.
 */
public class ResponseResult extends BaseRestResult {
}
