/*
 * Reacts to the configuration flow: success and failure are toasted, broadcast and forwarded
 * through the bound result callback as codes 2 and 4. Process events 1 and 2 both send a status
 * update and forward code 5, event 3 forwards 7, event 4 forwards 8, and other event values do
 * nothing.
 */
package com.ralmenix.vdoortr.core.login;

import android.os.Bundle;

import com.ralmenix.vdoortr.core.transport.BroadcastSender;
import com.ralmenix.vdoortr.sip.Logger;
import com.ralmenix.vdoortr.sip.ToastUtil;

public class ConfigCallback extends BaseCallback {

    private static final String TAG = ConfigCallback.class.getSimpleName();

    @Override
    public void onSuccess() {
        Logger.logError(TAG,  "获取配置成功...");
        ToastUtil.show("获取配置成功");
        BroadcastSender.sendConfigSuccess("0", "");
        sendEventResult(2,"0","");
    }

    @Override
    public void onFailure(Exception exception, String errorCode, String errMessage) {
        Logger.logError(TAG,  "获取配置失败，message: " + errMessage);
        ToastUtil.show("获取配置失败,"+errMessage+":"+errorCode);
        BroadcastSender.sendConfigFailure(errorCode, errMessage);
        sendEventResult(4,errorCode,errMessage);
    }

    @Override
    public void onProcessEvent(int event, Bundle bundle) {
        // Events 1 and 2 differ only in their log text; both broadcast the same status update and
        // forward the same code.
        if (1 == event) {
            Logger.logError(TAG,  "sip 登录信息发生改变，现在开始重新登录sip...");
            BroadcastSender.sendStatusUpdate("0", "");
            sendEventResult(5,"0","");
        } else if (2 == event) {
            Logger.logError(TAG,"第一次,进行sip登陆...");
            BroadcastSender.sendStatusUpdate("0", "");
            sendEventResult(5,"0","");
        }else if (3 == event) {
            sendEventResult(7,"0","");
        }else if (4 == event) {
            sendEventResult(8,"0","");
        }
    }
}
