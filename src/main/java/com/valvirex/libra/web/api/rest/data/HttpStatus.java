/*
 * Maps named HTTP status codes to their numbers, which code() returns; for example
 * CLIENT_ERROR_CONFLICT.code() gives 409.
 */
package com.valvirex.libra.web.api.rest.data;

public enum HttpStatus {

    SUCCESS_OK(200),
    SUCCESS_CREATED(201),
    CLIENT_ERROR_BAD_REQUEST(400),
    CLIENT_ERROR_UNAUTHORIZED(401),
    CLIENT_ERROR_PAYMENT_REQUIRED(402),
    CLIENT_ERROR_FORBIDDEN(403),
    CLIENT_ERROR_NOT_FOUND(404),
    CLIENT_ERROR_CONFLICT(409),
    SERVER_ERROR_INTERNAL(500),
    SERVER_ERROR_NOT_IMPLEMENTED(501);

    /**
     * Set once per constant by the constructor.
     */
    private int code;

    HttpStatus(int code) {
        this.code = code;
    }

    public int code() {
        return code;
    }

}
