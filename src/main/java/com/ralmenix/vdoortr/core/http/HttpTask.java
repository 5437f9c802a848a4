/*
 * Performs one HTTP exchange on an AsyncTask. The background step writes the body to a prepared
 * HttpURLConnection, connects and reads the reply, and onPostExecute passes a non-empty reply to
 * onSuccess. Failures go to onFailure straight from the background thread at the point where they
 * occur, while success arrives through AsyncTask's result delivery. The first successful response
 * that sets cookies also stores them as the session cookie that the HTTP clients attach to later
 * requests.
 */
package com.ralmenix.vdoortr.core.http;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.ralmenix.vdoortr.net.ResultCallback;
import com.ralmenix.vdoortr.sip.CommonUtil;
import com.ralmenix.vdoortr.sip.Logger;
import com.ralmenix.vdoortr.sip.Prefs;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

public class HttpTask extends AsyncTask<String, Integer, String> {
    private static final String TAG = HttpTask.class.getSimpleName();
    private HttpURLConnection connection;
    private final int SUCCESS_CODE = 200;
    private ResultCallback callback;

    public HttpTask(HttpURLConnection connection, ResultCallback callback) {
        this.connection = connection;
        this.callback = callback;
    }

    @Override
    protected String doInBackground(String... params) {
        if (isCancelled()) {
            return "";
        }

        OutputStream out = null;
        // Stays empty when an exception occurs, and onPostExecute ignores empty results, so a
        // failed exchange reaches the callback only through onFailure.
        String response = "";

        try {
            out = connection.getOutputStream();
            // params[0] is the body, encoded in the platform default charset, the same encoding
            // the clients use to compute Content-Length.
            out.write(params[0].getBytes());
            out.flush();

            connection.connect();

            response = readResponse();
        } catch (Exception e) {
            callback.onFailure(e.getMessage(), e);
            e.printStackTrace();
        } finally {
            // Runs after readResponse has already copied the body into a string, so disconnecting
            // here does not lose the reply.
            connection.disconnect();

            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    callback.onFailure(e.getMessage(), e);
                    e.printStackTrace();
                }
            }
        }
        return response;
    }

    protected void onPreExecute() {
        // 在执行后台任务前执行
        super.onPreExecute();
    }

    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // doInBackground执行完之后被调用，接收result作为输入
        if (!TextUtils.isEmpty(result)) {
            Logger.logInfo(TAG, "response : " + result);

            callback.onSuccess(result);
        }
    }

    protected void onCancelled(String result) {
        super.onCancelled(result);
        Logger.logDebugMessage("connect task is cancel...");
        // AsyncTask calls this instead of onPostExecute once the task is cancelled, so a cancelled
        // exchange never reaches onSuccess.
        connection.disconnect();
    }

    public int getResponseCode() {
        try {
            return connection.getResponseCode();
        } catch (Exception e) {
            callback.onFailure(e.getMessage(), e);
            e.printStackTrace();
        }
        return 0;
    }

    public String readResponse() {
        int code = getResponseCode();
        // Only exactly 200 counts as success; any other status, including other 2xx codes, is
        // reported and yields null.
        if (code == SUCCESS_CODE) {

            // Store the session cookie from the first response that sets one
            if (TextUtils.isEmpty(Prefs.get("key_session_id", "")) && !TextUtils.isEmpty(connection.getHeaderField("Set-Cookie"))) {
                String cookie = "";
                Map<String, List<String>> keys = connection.getHeaderFields();
                List<String> headString = keys.get("Set-Cookie");
                // Every Set-Cookie value is appended with no separator, so "a=1" and "b=2" are
                // stored as "a=1b=2"; because of the empty check above, later responses never
                // replace a stored cookie.
                for (String head : headString) {
                    cookie += head;
                }
                Logger.logDebug(TAG, "获取拦截 seesionid");
                Prefs.put("key_session_id", cookie);
            }

            return CommonUtil.streamToString(getResponseStream());
        }
        // 0: getResponseCode has already reported the failure
        if (code != 0) {
            callback.onFailure("response code " + code, null);
        }
        // null, like an empty string, is skipped by onPostExecute.
        return null;
    }

    public InputStream getResponseStream() {
        try {
            return connection.getInputStream();
        } catch (IOException e) {
            callback.onFailure(e.getMessage(), e);
            e.printStackTrace();
        }
        return null;
    }
}
