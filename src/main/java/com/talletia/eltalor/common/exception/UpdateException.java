/*
 * Unchecked exception for a failed request to the update server; it carries a numeric code beside
 * its message, readable through getCode.
 */
package com.talletia.eltalor.common.exception;

/**
 * Failure of an update-server request. Codes: 1 JSON, 2 connection refused, 3 malformed URL,
 * 4 any other I/O error.
 */
public class UpdateException extends RuntimeException {

    private final int code;

    public UpdateException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
