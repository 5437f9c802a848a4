/*
 * Implements LoadView with one ProgressDialog per instance, created lazily and then reused. Every
 * call is posted to the main looper, so it may come from any thread and runs in the order it was
 * posted. When no dialog is showing, updateMessage shows the text as a toast instead.
 */
package com.ralmenix.lxj.biz.httpkit.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ralmenix.lxj.biz.httpkit.contract.LoadView;
import com.ralmenix.lxj.biz.utils.ViewTools;

/**
 * 默认加载框。只有Activity能显示窗口，其他Context（如Application）下不显示任何东西。
 * 请求回调可能不在主线程，所以窗口操作都转到主线程。窗口已关时，消息（如服务器的拒绝原因）以toast显示。
 */
public class HttpLoadView implements LoadView {
    /**
     * Shared by all instances; posting through it keeps dialog work on the UI thread in call
     * order.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final Activity activity;
    private ProgressDialog dialog;

    public HttpLoadView(Context context) {
        // Any non-Activity context leaves this null, which makes show a no-op and suppresses the
        // toast fallback.
        this.activity = context instanceof Activity ? (Activity) context : null;
    }

    @Override
    public void show(final String message) {
        if (activity == null) return;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                // Checked inside the runnable because the activity may finish between posting and
                // running.
                if (activity.isFinishing()) return;
                // Built once and kept, so later show calls only change the message and show it
                // again.
                if (dialog == null) dialog = new ProgressDialog(activity);
                dialog.setMessage(message);
                dialog.show();
            }
        });
    }

    @Override
    public void hide() {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                // Both checks make hide harmless when show never ran or was skipped for a
                // non-Activity context.
                if (dialog != null && dialog.isShowing()) dialog.dismiss();
            }
        });
    }

    @Override
    public void updateMessage(final String message) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                // With no visible dialog the message goes to a toast, but only for an Activity
                // context and a non-empty message.
                if (dialog != null && dialog.isShowing()) dialog.setMessage(message);
                else if (activity != null && !TextUtils.isEmpty(message)) ViewTools.toast("%s", message);
            }
        });
    }
}
