/*
 * Reacts to the authentication flow: success and failure are broadcast and forwarded through the
 * bound result callback as codes 1 and 3. Process event 1 starts SIP pre-login and forwards code 5
 * only when the stored SIP account, password and domain are all non-empty. Event 2 takes the
 * session id from the bundle's cookie and stores it in Prefs, and event 3 clears it.
 */
package com.ralmenix.vdoortr.core.login;

import android.os.Bundle;
import android.text.TextUtils;

import com.ralmenix.vdoortr.core.transport.BroadcastSender;
import com.ralmenix.vdoortr.managers.VdoorDataManager;
import com.ralmenix.vdoortr.models.SipConfiguration;
import com.ralmenix.vdoortr.sip.Logger;
import com.ralmenix.vdoortr.sip.Prefs;
import com.ralmenix.vdoortr.sip.ToastUtil;

public class AuthCallback extends BaseCallback {

    private static final String TAG = AuthCallback.class.getSimpleName();

    @Override
    public void onSuccess() {
        Logger.logError(TAG,"鉴权流程成功...");
        BroadcastSender.sendAuthSuccess("0", "");
        sendEventResult(1,"0","");
    }

    @Override
    public void onFailure(Exception exception, String errorCode, String errMessage) {
        Logger.logError(TAG,"鉴权流程失败... message: " + errMessage);
        ToastUtil.show("鉴权流程失败,"+errMessage+":"+errorCode);
        BroadcastSender.sendAuthFailure(errorCode, errMessage);
        sendEventResult(3,errorCode,errMessage);
    }

    @Override
    public void onProcessEvent(int event, Bundle bundle) {
        if (1 == event) {
            Logger.logError(TAG,"进行sip预登录...");
            SipConfiguration sipConfiguration = VdoorDataManager.getManager().getSipConfiguration();
            // If any of the three SIP settings is empty, the method returns before broadcasting,
            // so no code 5 reaches the result callback.
            if (TextUtils.isEmpty(sipConfiguration.getSipAccount()) ||
                    TextUtils.isEmpty(sipConfiguration.getSipPassword()) ||
                    TextUtils.isEmpty(sipConfiguration.getSipDomain())) {
                Logger.logError(TAG,"sip 配置信息不完整，不进行sip登录操作...");
                return;
            }
            Logger.logErrorMessage("jdoe 预登陆账号 "+sipConfiguration.getSipAccount());
            BroadcastSender.sendStatusUpdate("0", "");
            sendEventResult(5,"0","");
        } else if (2 == event) {
            String cookie = bundle.getString("cookie");
            if (!TextUtils.isEmpty(cookie)) {
                // 会话id取第一个 ";" 之前的部分，没有 ";" 时取整个值
                int end = cookie.indexOf(";");
                // Example: the cookie "JSESSIONID=abc; Path=/" is stored as "JSESSIONID=abc".
                String sessionid = end < 0 ? cookie : cookie.substring(0, end);
                Logger.logDebug(TAG,"获取拦截 seesionid");
                Prefs.put("key_session_id", sessionid);
            }
        }else if(3 == event){
            // Overwrites the key with an empty string instead of removing it.
            Prefs.put("key_session_id", "");
        }
    }
}
