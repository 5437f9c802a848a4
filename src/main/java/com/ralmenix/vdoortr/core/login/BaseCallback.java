/*
 * Gives flow callbacks one shared path to report results: bind stores a FlowManager.ResultCallback
 * and sendEventResult forwards event codes to it, while the three hooks do nothing so subclasses
 * override only those they use.
 */
package com.ralmenix.vdoortr.core.login;

import android.os.Bundle;

import com.ralmenix.vdoortr.managers.FlowManager;
import com.ralmenix.vdoortr.sip.Logger;

public class BaseCallback implements ProcessCallback {

    private FlowManager.ResultCallback callback;

    @Override
    public ProcessCallback bind(FlowManager.ResultCallback resultCallback) {
        Logger.logDebugMessage("bindUserCallback old -> " + callback + " new iProcessResult -> " + resultCallback);
        // A second bind replaces the earlier callback, so only one is held at a time; bind returns
        // this so it can be chained.
        callback = null;
        this.callback = resultCallback;
        return this;
    }

    public void sendEventResult(int eventCode,String errCode,String errMessage){
        Logger.logDebugMessage("sendEventResult mIProcessResult ->" + callback);
        // Results sent before bind, or after binding null, are dropped.
        if(callback != null){
            callback.onMessage(eventCode,errCode,errMessage);
        }
    }


    @Override
    public void onSuccess() {

    }

    @Override
    public void onProcessEvent(int event, Bundle bundle) {

    }

    @Override
    public void onFailure(Exception exception, String errorCode, String errMessage) {

    }
}
