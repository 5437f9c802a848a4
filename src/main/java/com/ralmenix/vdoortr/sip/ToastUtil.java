/*
 * Shows a short toast with the module context, but only when ToastConfig.enabled is set and the
 * message is non-empty.
 */
package com.ralmenix.vdoortr.sip;

import android.text.TextUtils;
import android.widget.Toast;

import com.ralmenix.vdoortr.TrKit;

/**
 * Toast工具类
 */
public class ToastUtil {

    public static void show(String strMsg){

        if(!ToastConfig.enabled){
            return;
        }
        if (strMsg != null && !TextUtils.isEmpty(strMsg)) {
            Toast.makeText(TrKit.getAppContext(), strMsg, Toast.LENGTH_SHORT).show();
        }
    }
}
