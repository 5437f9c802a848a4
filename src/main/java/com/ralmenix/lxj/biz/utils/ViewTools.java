package com.ralmenix.lxj.biz.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ralmenix.lxj.biz.HoriLxjClient;

/**
 * inflate and findView cast unchecked to T, so a wrong T fails with ClassCastException at the
 * caller's assignment.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class ViewTools {
    public static final int HANDLER_MSG_TOAST = 0x01;

    // When this global switch is false, toast and toastAsync do nothing. createSingleToast is not
    // affected.
    public static boolean isToastOpen = true;

    // Bound to the main looper, so messages sent from worker threads show their toasts on the UI
    // thread.
    private static Handler mToolsHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == HANDLER_MSG_TOAST) {
                Toast.makeText(HoriLxjClient.client(), (CharSequence) msg.obj, Toast.LENGTH_SHORT).show();
            }
            return false;
        }
    });

    /**
     * <p>语法糖函数， be used to inflate the view</p>
     * 
     * @param <T> 要inflate的控件类型
     * @param parent
     * @param res
     * @return 返回创建后的指定类型的对象
     */
    public static <T extends View> T inflate(ViewGroup parent, int res) {
        // Inflates with the application context, so no activity theme applies; aInflate takes a
        // caller context instead. With attachToRoot false, the caller must add the view to parent.
        LayoutInflater inflater = LayoutInflater.from(HoriLxjClient.client());
        return (T) inflater.inflate(res, parent, false);
    }

    /**
     * 根据指定的activity 创建视图
     * @param activity
     * @param parent
     * @param res
     * @return
     */
    public static <T extends View> T aInflate(Context activity, ViewGroup parent, int res) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        return (T) inflater.inflate(res, parent, false);
    }

    /**
     * 查找视图
     * 
     * @param who 寻找的主体
     * @param res 寻找的id
     * @return 找到的视图
     */
    public static <T extends View> T findView(Object who, int res) {
        // Only View, Activity and Dialog are accepted. Any other type throws, and a null `who`
        // throws NullPointerException. A missing id returns null.
        Object view = null;
        if (who instanceof View) {
            view = ((View) who).findViewById(res);
        } else if (who instanceof Activity) {
            view = ((Activity) who).findViewById(res);
        } else if (who instanceof Dialog) {
            view = ((Dialog) who).findViewById(res);
        } else {
            throw new IllegalStateException("不支持findViewById类型: " + who.getClass().getName());
        }

        return (T) view;
    }

    public static String findStrResource(int res, Object... args) {
        return HoriLxjClient.client().getResources().getString(res, args);
    }

    public static int findColorResource(int res) {
        return HoriLxjClient.client().getResources().getColor(res);
    }

    /**
     * Toast指定的字符串
     * 
     * @param str 要toast的字符串
     * @param arg 字符串格式参数
     * @see String#format(String, Object...)
     */
    public static void toast(String str, Object... arg) {
        if (!isToastOpen) {
            return;
        }

        // str is a format pattern, so a literal % must be written %%. Null or blank strings are
        // skipped.
        if (!StrTools.isEmptyStr(str)) {
            Toast.makeText(HoriLxjClient.client(), String.format(str, arg), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 创建单例的toast对象
     * 
     * @param context 上下文环境对象 {@link Activity}
     * @return 创建后的toast对象
     */
    public static Toast createSingleToast(Context context) {
        // Created with empty text; callers set text before showing it.
        return Toast.makeText(context, "", Toast.LENGTH_SHORT);
    }

    /**
     * 异步toast指定的字符串
     * 
     * @param str 要toast的字符串
     * @param arg 字符串格式参数
     * @see #toast(String, Object...)
     */
    public static void toastAsync(String str, Object... arg) {
        if (!isToastOpen) {
            return;
        }

        Looper main = Looper.getMainLooper();
        Thread curr = Thread.currentThread();
        // Off the main thread, the text is formatted here and posted without the blank-string
        // check that toast applies. On the main thread it is shown directly.
        if (curr != main.getThread()) {
            // 不是主线程
            Message msg = mToolsHandler.obtainMessage(HANDLER_MSG_TOAST);
            msg.obj = String.format(str, arg);
            msg.sendToTarget();
        } else {
            // 主线程
            ViewTools.toast(str, arg);
        }
    }

}
