/*
 * Sends Retrofit calls asynchronously and routes each outcome to optional callbacks and a
 * LoadView. request() wraps enqueue() so that a loading view is shown first and hidden on either
 * outcome. enqueue() sorts each reply. A 2xx body that reports success goes to the success
 * callback. A token-error body is re-sent on a clone, up to five times, counted by the shared
 * retryCount. Any other body, a non-2xx status or a transport failure goes to the error callback,
 * and its text is pushed to the listener.
 */
package com.ralmenix.lxj.biz.httpkit;

import android.content.Context;

import com.ralmenix.lxj.biz.httpkit.contract.HttpResult;
import com.ralmenix.lxj.biz.httpkit.contract.LoadView;
import com.ralmenix.lxj.biz.httpkit.view.HttpLoadView;
import com.ralmenix.lxj.biz.utils.log.LogKit;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashSet;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Http请求Handler
 */

public class HttpHandler {
    /**
     * Shared by every call on this handler. It goes up on each token-error retry and goes back to
     * zero when a call ends without a retry.
     */
    private int retryCount = 0;

    private Context context;
    /**
     * Null under the one-argument constructor until request() creates a default HttpLoadView;
     * enqueue() checks it before each use.
     */
    private LoadView listener;
    private HashSet<Call<?>> activeCalls;

    public HttpHandler(Context context) {
        this(context, null);
    }

    public HttpHandler(Context context, LoadView listener) {
        this.context = context;
        this.activeCalls = new HashSet<>(5);
        this.listener = listener;
    }

    public <T extends HttpResult> void request(final Call<T> call, final SuccessCallback successCallback,
                                               final ErrorCallback errorCallback) {
        // Must come before listener.show, since the listener may still be null here.
        showLoading();
        listener.show("正在加载...");
        // These wrappers are never null, and each hides the loading view first; direct callers of
        // enqueue must pass a non-null success callback because it is invoked without a check.
        enqueue(call, new SuccessCallback() {
            @Override
            public void onHttpSuccess(HttpResult result) {
                listener.hide();
                if (successCallback != null){
                    successCallback.onHttpSuccess(result);
                }
            }
        }, new ErrorCallback() {
            @Override
            public void onHttpError(HttpResult result) {
                listener.hide();
                if (errorCallback != null){
                    errorCallback.onHttpError(result);
                }
            }
        });
    }

    public <T extends HttpResult> void enqueue(final Call<T> call, final SuccessCallback successCallback,
                                               final ErrorCallback errorCallback) {
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(final Call<T> call, Response<T> response) {
                if (response.isSuccessful()) {
                    HttpResult result = response.body();
                    if (result.isSuccess()) {
                        successCallback.onHttpSuccess(result);
                    } else {
                        if (result.isTokenError()) {
                            // Starting from 0, five token errors in a row raise the count to 5
                            // with a retry each; the sixth fails this test and gets the re-login
                            // message.
                            if (retryCount < 5) {
                                retryCount++;
                                LogKit.i("token error refresh count: " + retryCount);
                                // A Retrofit Call runs only once, so the retry goes out on a
                                // clone; the return skips the resets below so the count carries
                                // into the retry.
                                enqueue(call.clone(), successCallback, errorCallback);
                                cancelCall(call);
                                return;
                            }
                            result.setError("Token错误，请重新登录尝试");
                        }

                        // Reached for any non-success body, so the next call starts again with all
                        // five retries.
                        retryCount = 0;//重置
                        if (errorCallback != null){
                            errorCallback.onHttpError(result);
                        }

                        if (listener != null){
                            listener.updateMessage(result.getError());
                        }
                    }
                } else {
                    // The body of a non-2xx reply is not read, so the error text is only the
                    // status code.
                    ErrorResponse errorResponse = new ErrorResponse();
                    errorResponse.setCode(response.code());
                    if (errorCallback != null){
                        errorCallback.onHttpError(errorResponse);
                    }

                    if (listener != null){
                        listener.updateMessage(errorResponse.getError());
                    }
                }

                retryCount = 0;
                cancelCall(call);
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                t.printStackTrace();

                String errorMsg = t.getMessage();
                // Connection failures get a fixed network message and timeouts a timeout message;
                // any other throwable keeps its own message, which may be null.
                if (t instanceof UnknownHostException || t instanceof ConnectException) {
                    errorMsg = "当前网络不可用，请检查你的网络设置";
                } else if (t instanceof SocketTimeoutException) {
                    errorMsg = "连接服务器超时...";
                }

                ErrorResponse errorResponse = new ErrorResponse();
                errorResponse.setError(errorMsg);
                if (errorCallback != null){
                    errorCallback.onHttpError(errorResponse);
                }

                if (listener != null){
                    listener.updateMessage(errorResponse.getError());
                }
                retryCount = 0;
                cancelCall(call);
            }
        });
    }

    private void showLoading(){
        if (listener == null) {
            listener = new HttpLoadView(context);
        }
    }

    /**
     * Cancels only if not already cancelled; runs after every finished call and after each retried
     * one.
     */
    private void cancelCall(Call<?> call) {
        if (!call.isCanceled()) {
            call.cancel();
        }
        activeCalls.remove(call);
    }

    public interface SuccessCallback {
        void onHttpSuccess(HttpResult result);
    }

    public interface ErrorCallback {
        void onHttpError(HttpResult result);
    }
}
