/*
 * Shows a toast using the app context from VdoorKit.client(). When called off the main thread, it
 * posts the work to a main-looper Handler, so Toast.makeText always runs on the main thread.
 */
package com.ralmenix.vdoor.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.ralmenix.vdoor.VdoorKit;

public class VdToast {

    public static void showShort(String message) {
        show(message, Toast.LENGTH_SHORT);
    }

    public static void showLong(String message) {
        show(message, Toast.LENGTH_LONG);
    }

    public static void show(String message, int length) {
        VdLog.e("开始显示toast: %s %d", message, length);
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            Toast.makeText(VdoorKit.client(), message, length).show();
        } else {
            ToastHandler.handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(VdoorKit.client(), message, length).show();
                }
            });
        }
    }

    public static class ToastHandler {
        /**
         * Created the first time ToastHandler is used and bound to the main looper, so anything
         * posted to it runs on the main thread.
         */
        public static Handler handler = new Handler(Looper.getMainLooper());
    }
}
