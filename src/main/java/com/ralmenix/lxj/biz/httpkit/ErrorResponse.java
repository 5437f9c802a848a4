/*
 * Carries a failure that has no parsed server body, such as a non-2xx status or a transport error,
 * so it always reports failure and never a token error.
 */
package com.ralmenix.lxj.biz.httpkit;

import com.ralmenix.lxj.biz.httpkit.contract.HttpResult;

public class ErrorResponse implements HttpResult {
    private int code;
    private String message;

    @Override
    public String getError() {
        return message;
    }

    @Override
    public void setError(String message) {
        this.message = message;
    }

    public void setCode(int code) {
        this.code = code;
        // Overwrites any earlier message: setCode(404) makes getError() return "404", so setError
        // must come after it to keep custom text.
        message = String.valueOf(code);
    }

    @Override
    public boolean isSuccess() {
        return false;
    }

    @Override
    public boolean isTokenError() {
        return false;
    }
}
