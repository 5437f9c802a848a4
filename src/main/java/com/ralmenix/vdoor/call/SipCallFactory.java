/*
 * Gives the app one entry point for call actions. Each method forwards to a dynamic proxy over the
 * CallManager that existed when the factory was built, so CallInvocationHandler logs every action
 * before it runs. The overloads without a listener or callback supply one that shows the result as
 * a short toast. Call actions use the call wording and monitoring uses the monitor wording.
 */
package com.ralmenix.vdoor.call;

import com.ralmenix.vdoor.call.callback.CallControl;
import com.ralmenix.vdoor.call.obj.CallCodeInfo;
import com.ralmenix.vdoor.call.obj.OpenDoorMsg;
import com.ralmenix.vdoor.listener.CallCodeListener;
import com.ralmenix.vdoor.listener.OpenDoorCallBack;
import com.ralmenix.vdoor.util.VdToast;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

/**
 * sip呼叫代理
 */

public class SipCallFactory {
    private static SipCallFactory instance;

    private CallInvocationHandler mInvocationHandler;
    private CallControl mCallSubjectProxy;

    public static SipCallFactory getInstance() {
        if ( instance == null ){
            instance = new SipCallFactory();
        }
        return instance;
    }

    private SipCallFactory(){
        // The proxy keeps this CallManager instance as its target for the factory's whole
        // lifetime.
        mInvocationHandler = new CallInvocationHandler(CallManager.getInstance());
        mCallSubjectProxy = createCallSubjectProxy(mInvocationHandler);
    }

    private CallControl createCallSubjectProxy(InvocationHandler handler){
        // The proxy implements every interface CallManager declares directly, and CallControl is
        // one of them, so the cast holds. Every method called on the proxy goes through the
        // handler's invoke.
        return (CallControl) Proxy.newProxyInstance(CallManager.class.getClassLoader(),
                CallManager.class.getInterfaces(), handler);
    }

    /** 接受呼入 **/
    public void answerVideo(int handle) {
        mCallSubjectProxy.answerVideo(handle);
    }

    /** 接受呼入（语音） **/
    public void answerAudio(int handle) {
        mCallSubjectProxy.answerAudio(handle);
    }

    /** 拒绝呼入 **/
    public void reject(int handle) {
        mCallSubjectProxy.reject(handle);
    }

    /** 挂断 **/
    public void hangUp(int handle) {
        mCallSubjectProxy.hangUp(handle);
    }

    /**
     * 呼叫
     * @param number 被叫号码
     * @param name 被叫名称
     * @param callType 呼叫类型
     */
    public void makeCall(String number, String name, int callType) {
        // The default listener toasts the call text of the one code that CallManager.notifyResult
        // delivers, for instance "000" when the engine is not logged in.
        makeCall(number, name, callType, new CallCodeListener() {
            @Override
            public void onCall(CallCodeInfo callCodeInfo) {
                VdToast.showShort(callCodeInfo.getCallText());
            }
        });
    }

    public void makeCall(String number, String name, int callType, CallCodeListener callCodeListener) {
        mCallSubjectProxy.makeCall(number, name, callType, callCodeListener);
    }

    /**
     * 监控
     * @param number 被监控号码
     * @param name 被监控名称
     */
    public void monitor(String number, String name) {
        // Same as makeCall, but the toast uses the monitor text of the code.
        monitor(number, name, new CallCodeListener() {
            @Override
            public void onCall(CallCodeInfo callCodeInfo) {
                VdToast.showShort(callCodeInfo.getMonitorText());
            }
        });
    }

    public void monitor(String number, String name, CallCodeListener callCodeListener) {
        mCallSubjectProxy.monitor(number, name, callCodeListener);
    }

    /**
     * 开锁操作
     *
     * @param targetNumber 目标号码
     * @param lockNumber   锁号码
     * @param scene        操作场景
     * @param clientType   客户端类型
     */
    public void openDoor(String targetNumber, final String lockNumber, final String scene, final String clientType) {
        // The default callback toasts the message built from the code "0" to "3" that CallManager
        // reports. Because a callback is always passed here, no open-lock broadcast is sent.
        openDoor(targetNumber, lockNumber, scene, clientType, new OpenDoorCallBack() {
            @Override
            public void onResult(OpenDoorMsg openDoorMsg) {
                VdToast.showShort(openDoorMsg.getMessage());
            }
        });
    }

    public void openDoor(String targetNumber, final String lockNumber, final String scene, final String clientType, OpenDoorCallBack openDoorCallBack) {
        mCallSubjectProxy.openDoor(targetNumber, lockNumber, scene, clientType, openDoorCallBack);
    }
}
