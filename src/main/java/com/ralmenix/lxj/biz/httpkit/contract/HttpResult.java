/*
 * Common view of a response: success, a token failure, and an error message that callers can
 * overwrite.
 */
package com.ralmenix.lxj.biz.httpkit.contract;

/**
 * 网络请求结果
 */
public interface HttpResult {
    boolean isSuccess();

    boolean isTokenError();

    String getError();

    void setError(String error);
}
