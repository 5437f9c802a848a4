/*
 * Holds the result code and reason text common to server replies, and turns the result code into
 * the success and token-error checks of HttpResult. Matches are exact strings, so "2" is not a
 * token error.
 */
package com.ralmenix.lxj.biz.http.response;

import com.ralmenix.lxj.biz.httpkit.contract.HttpResult;

/**
 * 基础Response，凡通用字段全部在此封装
 */
public class BaseResponse implements HttpResult {
    private String result;
    private String reason;

    @Override
    public boolean isSuccess() {
        return "0".equals(result);
    }

    @Override
    public boolean isTokenError() {
        return "002".equals(result) || "003".equals(result);
    }

    public String getResultCode() {
        return result;
    }

    @Override
    public String getError() {
        return reason;
    }

    @Override
    public void setError(String error) {
        this.reason = error;
    }
}
