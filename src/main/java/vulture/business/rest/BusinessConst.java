/*
 * Holds shared string keys naming a REST message, list response data and an exception.
 */
package vulture.business.rest;

/**
 * Fields here are implicitly public static final constants.
 */
public interface BusinessConst {
    /// ===========================  BUSINESS CONSTANT   =====================================
    /// 业务常量
    String KEY_REST_MESSAGE           = "rest_message";

    // response
    String KEY_LIST_DATA              = "business.response.list.data";
    // exception
    String KEY_EXCEPTION              = "exception";
}
