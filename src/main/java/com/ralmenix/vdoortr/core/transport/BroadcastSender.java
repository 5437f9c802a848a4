/*
 * Announces flow outcomes to TRServiceReceiver by broadcasting an Intent on its action. Every
 * message has the same shape: an int CODE_NAME giving the kind (1 auth success, 2 config success,
 * 3 auth failure, 4 config failure, 5 status update) plus two strings, CODE_STATE and
 * CODE_MESSAGE. The receiver has to dispatch on CODE_NAME to tell them apart. Sending goes through
 * TrKit.getAppContext, so TrKit.initialize has to have run.
 */
package com.ralmenix.vdoortr.core.transport;

import android.content.Intent;

import com.ralmenix.vdoortr.TrKit;
import com.ralmenix.vdoortr.core.TRServiceReceiver;
import com.ralmenix.vdoortr.sip.Logger;

/**
 * 定义详细的广播
 */
public class BroadcastSender {


    private static final String TAG = BroadcastSender.class.getSimpleName();

    /**
     * 发送状态信息
     *
     * @param state 状态
     * @param status 状态信息
     */
    public static void sendStatusUpdate(String state, String status) {
        // state travels in CODE_STATE and status in CODE_MESSAGE, the same slots the other senders
        // fill with tag and msg.
        Intent i = new Intent(TRServiceReceiver.getReceiverAction());
        i.putExtra("CODE_NAME", 5);
        i.putExtra("CODE_STATE", state);
        i.putExtra("CODE_MESSAGE", status);
        TrKit.getAppContext().sendBroadcast(i);
    }

    //发送身份认证的成功消息
    public static void sendAuthSuccess(String tag,String msg) {
        Logger.logInfo(TAG, "外部通知鉴权成功...");
        Intent i = new Intent(TRServiceReceiver.getReceiverAction());
        // Code 1 marks auth success; the matching failure sender uses 3.
        i.putExtra("CODE_NAME", 1);
        i.putExtra("CODE_STATE", tag);
        i.putExtra("CODE_MESSAGE", msg);
        TrKit.getAppContext().sendBroadcast(i);
    }

    //发送身份认证的失败消息
    public static void sendAuthFailure(String tag,String msg) {
        Logger.logInfo(TAG, "外部通知鉴权失败...");
        Intent i = new Intent(TRServiceReceiver.getReceiverAction());
        i.putExtra("CODE_NAME", 3);
        i.putExtra("CODE_STATE", tag);
        i.putExtra("CODE_MESSAGE", msg);
        TrKit.getAppContext().sendBroadcast(i);
    }

    //发送获取配置信息的成功消息
    public static void sendConfigSuccess(String tag,String msg) {
        Logger.logInfo(TAG, "外部通知获取配置成功...");
        Intent i = new Intent(TRServiceReceiver.getReceiverAction());
        i.putExtra("CODE_NAME", 2);
        i.putExtra("CODE_STATE", tag);
        i.putExtra("CODE_MESSAGE", msg);
        TrKit.getAppContext().sendBroadcast(i);
    }

    //发送获取配置信息的失败消息
    public static void sendConfigFailure(String tag,String msg) {
        Logger.logInfo(TAG, "外部通知获取配置失败...");
        Intent i = new Intent(TRServiceReceiver.getReceiverAction());
        i.putExtra("CODE_NAME", 4);
        i.putExtra("CODE_STATE", tag);
        i.putExtra("CODE_MESSAGE", msg);
        TrKit.getAppContext().sendBroadcast(i);
    }


}
