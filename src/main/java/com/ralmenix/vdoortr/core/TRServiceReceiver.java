/*
 * Subclasses register for the action built from TrKit's package name and receive the broadcast's
 * three extras unpacked into onResult.
 */
package com.ralmenix.vdoortr.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralmenix.vdoortr.TrKit;

/**
 * 接收 BroadcastSender 发出的流程结果广播(CODE_NAME 1-5, CODE_STATE, CODE_MESSAGE)
 */
public abstract class TRServiceReceiver extends BroadcastReceiver {

    public static String getReceiverAction() {
        return TrKit.getPackageName() + ".action.vdoortr.result";
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing CODE_NAME gives 0, and a missing string extra gives null. CODE_MESSAGE goes to
        // the third argument and CODE_STATE to the fourth.
        onResult(context, intent.getIntExtra("CODE_NAME", 0), intent.getStringExtra("CODE_MESSAGE"), intent.getStringExtra("CODE_STATE"));
    }

    /**
     * @param type        CODE_NAME
     * @param xmlContent  CODE_MESSAGE
     * @param mark        CODE_STATE
     */
    public abstract void onResult(Context context, int type, String xmlContent, String mark);
}
