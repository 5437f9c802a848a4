/*
 * Sends request bodies over plain HTTP by handing a preconfigured HttpURLConnection to an
 * HttpTask. The constructor opens a POST connection for the URL. Each send adds headers,
 * Content-Length and the stored session cookie to that connection, starts a task on it, then opens
 * a new connection for the next send. Only the latest task is tracked, and a new send cancels it
 * first.
 */
package com.ralmenix.vdoortr.core.http;

import android.text.TextUtils;

import com.ralmenix.vdoortr.core.http.method.HttpMethod;
import com.ralmenix.vdoortr.net.HttpRequester;
import com.ralmenix.vdoortr.net.ResultCallback;
import com.ralmenix.vdoortr.sip.Logger;
import com.ralmenix.vdoortr.sip.Prefs;

import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;

public class PlainHttpClient implements HttpRequester {
    private static final String TAG = PlainHttpClient.class.getSimpleName();
    private HttpURLConnection connection;//http protocol implements

    private String method = HttpMethod.POST.toString();
    private String url = "";
    private ResultCallback callback;
    private HttpTask task;

    public PlainHttpClient(String url) {
        open(method, url);
    }

    private void open(final String method, String url) {
        this.url = url;
        try {
            URL u = new URL(url);
            // Proxy.NO_PROXY makes the connection go direct and ignore any system proxy; the
            // connect timeout is 10 s and the read timeout 15 s.
            connection = (HttpURLConnection) u.openConnection(Proxy.NO_PROXY);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod(method);
            connection.setDoInput(true);
            // Both are enabled because HttpTask writes a body and then reads the reply on the same
            // connection.
            connection.setDoOutput(true);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void send(Hashtable<String, String> headers, String content, ResultCallback callback) {
        // Cancels the previous task so that it can no longer deliver onSuccess once this request
        // has started.
        this.cancel();
        this.callback = callback;

        if (headers != null) {
            Enumeration<String> keys = headers.keys();
            String nextKey = "";
            while (keys.hasMoreElements()) {
                nextKey = keys.nextElement();
                connection.addRequestProperty(nextKey, headers.get(nextKey));
            }
        }

        // Null or whitespace-only content is sent as an empty body with length 0; otherwise the
        // length is the byte count in the default charset, for example 3 for "abc".
        if (content != null && content.trim().length() > 0) {
            connection.addRequestProperty("Content-Length", Integer.toString(content.getBytes().length));
        } else {
            connection.addRequestProperty("Content-Length", "0");
            content = "";
        }

        String sessionCookie = Prefs.get("key_session_id", "");
        if (!TextUtils.isEmpty(sessionCookie)) {
            connection.addRequestProperty("Cookie", sessionCookie);
            connection.addRequestProperty("Set-Cookie", sessionCookie);
        }

        // The cookie value is masked as *** in the log, but the URL and body are logged in full.
        Logger.logInfo(TAG, "request method : " + method + "\n session: " + (TextUtils.isEmpty(sessionCookie) ? "" : "***") + "\n url: " + url + "\n content: " + content + "\n");
        task = new HttpTask(connection, this.callback);
        task.execute(content);
        // 连接只能使用一次，为下一次 send 准备新的连接
        open(method, url);
    }

    @Override
    public boolean cancel() {
        // Returns false when nothing has been sent yet or when AsyncTask refuses the cancel
        // because the last task is already finished.
        return task != null ? task.cancel(true) : false;
    }
}
