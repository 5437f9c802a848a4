/*
 * Publishes SDK events to the host app as broadcasts. Each public send method builds an Intent
 * with its own action and extras, and sendIntent prefixes the action with the host app id before
 * sending. reloadConfig instead starts a FlowManager run and turns its result codes into the same
 * reload-result broadcast. The single instance is created lazily on first use and keeps no state
 * between calls.
 */
package com.ralmenix.vdoor.notify;

import android.content.Context;
import android.content.Intent;

import com.ralmenix.vdoor.VdoorKit;
import com.ralmenix.vdoor.service.VdoorServiceManager;
import com.ralmenix.vdoor.util.DeviceUtil;
import com.ralmenix.vdoor.util.VdLog;
import com.ralmenix.vdoortr.managers.FlowManager;
import com.ralmenix.vdoortr.sip.Logger;
import com.ndk.hlsip.core.SipEngine;

public class CallBroadcaster {
    private static CallBroadcaster instance;

    public static CallBroadcaster getInstance(){
        if(instance == null){
            instance = new CallBroadcaster();
        }
        return instance;
    }

    private void sendAction(Context context, String action){
        Intent intent = new Intent(action);
        sendIntent(context, intent);
    }

    private void sendIntent(Context context, Intent intent) {
        // For a host id h, "action.vdoor.sip.status" goes out as "h.action.vdoor.sip.status", so
        // receivers must listen for the prefixed name. VdoorKit.client() throws if init has not
        // run.
        String action = String.format("%s.%s", DeviceUtil.getHostAppId(VdoorKit.client()), intent.getAction());
        VdLog.e("发生action: %s", action);
        intent.setAction(action);
        context.sendBroadcast(intent);
    }

    private void sendWithResult(Context context, String action, String regResult){
        Intent intent = new Intent(action);
        // The value travels under the extra key "regResult"; the SIP status broadcast uses this
        // key too.
        intent.putExtra("regResult", regResult);
        sendIntent(context, intent);
    }

    public void sendStartupFinish(Context context){
        String action = "action.vdoor.startup.finish";
        sendAction(context, action);
    }

    public void sendSipStatus(Context context, String status){
        sendWithResult(context, "action.vdoor.sip.status", status);
    }

    public void sendLoginStatus(Context context, int code, String text){
        Intent intent = new Intent("action.vdoor.login.status");
        intent.putExtra("code", code);
        intent.putExtra("text", text);
        sendIntent(context, intent);
    }

    public void sendMissedCall(Context context, String callName, String callNum){
        Intent intent = new Intent("action.vdoor.missedcall.noti");
        intent.putExtra("callName", callName);
        intent.putExtra("callNum", callNum);
        sendIntent(context, intent);
    }

    public void sendOpenLockResult(Context context, int ret){
        Intent intent = new Intent("action.vdoor.openlock.res");
        intent.putExtra("ret", ret);
        sendIntent(context, intent);
    }

    public void sendCallForbiddenResult(Context context, int ret){
        Intent intent = new Intent("action.vdoor.call.forbiden.res");
        intent.putExtra("ret", ret);
        sendIntent(context, intent);
    }

    public void sendReloadConfigResult(Context context, boolean ret){
        Intent intent = new Intent("action.vdoor.reloadConfigRes");
        // Success maps to ret 0 and failure to ret 1, the same values the reload callback below
        // sends for codes 2 and 4.
        intent.putExtra("ret", ret ? 0 : 1);
        sendIntent(context, intent);
    }

    public void reloadConfig(final Context context){
        // The pending flag is set before the login check, so it stays set even when this returns
        // early without any broadcast.
        VdoorServiceManager.getInstance().setReloadPending(true);
        if(!SipEngine.get().isLogin()){
            Logger.logErrorMessage("reloadConfig 失败 : sip 还没进行登录...");
            return;
        }

        FlowManager.ResultCallback callback = new FlowManager.ResultCallback() {

            @Override
            public void onMessage(int code, String result, String message) {
                Intent intent = new Intent("action.vdoor.reloadConfigRes");
                // Code 7 is sent as ret 2, code 2 as ret 0 and code 4 as ret 1. Code 5 sends
                // nothing and starts a SIP login from config instead, and any other code is
                // ignored.
                if(code == 7){
                    intent.putExtra("ret", 2);
                    sendIntent(context, intent);
                }
                else if(code == 2){
                    intent.putExtra("ret", 0);
                    sendIntent(context, intent);
                }
                else if(code == 4){
                    intent.putExtra("ret", 1);
                    sendIntent(context, intent);
                } else if(code == 5){
                    SipManager.loginFromConfig();
                }
            }
        };

        FlowManager manager = FlowManager.getInstance();
        // Results arrive later through the callback, which uses the captured context for each
        // broadcast it sends.
        manager.start(callback);
    }

    public void sendCallNameQuery(Context context, String callNum) {
        Intent intent = new Intent("action.vdoor.call.getname");
        intent.putExtra("callNum", callNum);
        sendIntent(context, intent);
    }
}
