/*
 * Bridges the app's call controls and the SIP engine: it dials, monitors, answers, rejects, hangs
 * up and sends unlock requests, and it reacts to the engine's call callbacks and to phone state
 * changes. Each call lives in the shared CallList, and the handle returned by the engine ties
 * later callbacks back to that call. One shared countdown guards an outgoing call or monitor until
 * the call is accepted, closed, refused or timed out. A single pending listener receives at most
 * one result code. The media info stored by onOpenMedia is consumed by the next onCallAccepted.
 */
package com.ralmenix.vdoor.call;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ralmenix.vdoor.VdoorKit;
import com.ralmenix.vdoor.call.callback.CallControl;
import com.ralmenix.vdoor.call.callback.PhoneStateCallback;
import com.ralmenix.vdoor.call.obj.Call;
import com.ralmenix.vdoor.call.obj.CallCodeInfo;
import com.ralmenix.vdoor.call.obj.OpenDoorMsg;
import com.ralmenix.vdoor.listener.CallCodeListener;
import com.ralmenix.vdoor.listener.OpenDoorCallBack;
import com.ralmenix.vdoor.notify.CallBroadcaster;
import com.ralmenix.vdoor.notify.CallNotifier;
import com.ralmenix.vdoor.notify.PhoneStateMonitor;
import com.ralmenix.vdoor.util.CountdownTimer;
import com.ralmenix.vdoor.util.DeviceUtil;
import com.ralmenix.vdoor.util.VdConstants;
import com.ralmenix.vdoor.util.VdLog;
import com.ralmenix.vdoor.util.VdToast;
import com.ndk.hlsip.bean.SipMediaInfo;
import com.ndk.hlsip.core.SipEngine;
import com.ndk.hlsip.exception.SipResponseException;
import com.ndk.hlsip.listener.OnSipCallListener;
import com.ndk.hlsip.listener.OnSipPacketExceptionListener;
import com.ndk.hlsip.listener.OnSipPacketListener;
import com.ndk.hlsip.message.packet.TopPacketElement;
import com.ndk.hlsip.message.packet.message.Header;
import com.ndk.hlsip.message.packet.message.MessagePacket;
import com.ndk.hlsip.message.packetx.Unlock;

import java.util.UUID;

/**
 * 呼叫管理，处理sip呼叫事件
 */
 
public class CallManager implements CallControl, PhoneStateCallback, OnSipCallListener {
    private static CallManager instance;
    /**
     * Set by onOpenMedia and cleared at the end of onCallAccepted, so each acceptance needs its
     * own media info from the engine first.
     */
    private SipMediaInfo sipMediaInfo;
    /**
     * Only one listener is held at a time; a new makeCall or monitor replaces it, and notifyResult
     * drops it after one use.
     */
    private CallCodeListener resultListener;
    private CallList callList;
    /**
     * Runs on the main looper. what 0 hangs up the handle in arg1 quietly, and what 1 also tells
     * the notifier that the call ended.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    hangUp(msg.arg1);
                    break;
                case 1:
                    hangUp(msg.arg1);
                    CallNotifier.getInstance().notifyCallEnd();
                default:
                    break;
            }
        }
    };
    private PhoneStateMonitor phoneStateMonitor;
    private SipEngine sipEngine;
    private CountdownTimer callTimer;

    public static CallManager getInstance() {
        if (instance == null) {
            instance = new CallManager();
        }
        return instance;
    }

    private CallManager() {
        callList = CallList.getInstance();
        phoneStateMonitor = new PhoneStateMonitor(VdoorKit.client(), this);
        sipEngine = SipEngine.get();
        sipEngine.addOnSipCallListener(this);
        callTimer = CountdownTimer.getInstance();
    }

    /**
     * After this, getInstance builds a new manager, which registers itself with the engine again.
     */
    public void release() {
        callList.clear();
        sipEngine.removeOnSipCallListener(this);
        instance = null;
    }

    /**
     * 拒绝忙
     *
     * @param handle 呼叫callHandle
     */
    private void rejectBusy(int handle) {
        sipEngine.busyCall(handle);
    }

    @Override
    public void answerVideo(int handle) {
        VdLog.i("answerVideo()");
        // Both the engine and a known call are needed. The call type is overwritten with the
        // answered type, and the mark "callReceived" keeps CallList from broadcasting a missed
        // call when this call ends.
        if (sipEngine != null && (callList.getCall(handle)) != null) {
            callList.getCall(handle).setCallType(VdConstants.SIP_CALL_TYPE_VIDEO);
            callList.getCall(handle).setCallLogMark("callReceived");
            sipEngine.answerCall(handle, VdConstants.SIP_CALL_TYPE_VIDEO);
        } else {
            VdLog.e("answer video error");
        }
    }

    @Override
    public void answerAudio(int handle) {
        VdLog.i("answerAudio()");
        if (sipEngine != null && (callList.getCall(handle)) != null) {
            callList.getCall(handle).setCallType(VdConstants.SIP_CALL_TYPE_AUDIO);
            callList.getCall(handle).setCallLogMark("callReceived");
            sipEngine.answerCall(handle, VdConstants.SIP_CALL_TYPE_AUDIO);
        } else {
            VdLog.e("answer audio error");
        }
    }

    @Override
    public void reject(int handle) {
        VdLog.i("reject handle=" + handle);
        // The mark is set even though the call is refused, so ending the call below sends no
        // missed-call broadcast.
        if ((callList.getCall(handle)) != null) {
            callList.getCall(handle).setCallLogMark("callReceived");
        }
        if (sipEngine != null) {
            // The engine is told first. The call then leaves CallList through TERMINATE, and the
            // shared countdown stops, whichever call it was guarding.
            sipEngine.busyCall(handle);
            callList.updateState(handle, Call.CallState.TERMINATE);
            callTimer.stop();
        }
    }

    @Override
    public void hangUp(int handle) {
        VdLog.i("hang up handle=" + handle);
        if (sipEngine != null) {
            // Besides explicit calls, hangUp is reached from the countdown messages, onNewCall,
            // onCallAccepted and phone state changes.
            sipEngine.hangUpCall(handle);
            callList.updateState(handle, Call.CallState.TERMINATE);
            callTimer.stop();
        }
    }

    private void postMessage(int what, int arg1) {
        Message message = handler.obtainMessage();
        message.what = what;
        message.arg1 = arg1;
        handler.sendMessage(message);
    }

    @Override
    public void makeCall(String targetNum, final String name, int callType, CallCodeListener callCodeListener) {
        VdLog.i("make call: number=" + targetNum + " callType = " + callType);
        resultListener = callCodeListener;
        // When not logged in, no call is created and the listener gets "000" at once, on the
        // calling thread.
        if (sipEngine != null && sipEngine.isLogin()) {
            final int handle = sipEngine.makeCall(targetNum, callType);
            Call call = new Call();
            call.setHandle(handle);
            // The outgoing call is marked TALKING at once, so getCurrentCall prefers it over any
            // ringing incoming call even before it is answered.
            call.setState(Call.CallState.TALKING);
            call.setCallName(name);
            call.setCallNum(targetNum);
            call.setCallType(callType);
            call.setIncoming(false);
            call.setCallLogMark("callDialed");
            callList.addCall(call);
            // If nothing stops the countdown first, both steps are posted to the main handler in
            // this order: the listener gets "001", then the call is hung up and the call screen
            // closes.
            callTimer.start(60, new CountdownTimer.CountdownListener() {
                @Override
                public void onFinish() {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            notifyResult("001");
                        }
                    });
                    postMessage(1, handle);
                }
            });
            CallNotifier.getInstance().showDialing(handle, targetNum, name);
        } else {
            notifyResult("000");
        }
    }

    @Override
    public void monitor(String targetNum, String name, CallCodeListener callCodeListener) {
        VdLog.i("monitor: number=" + targetNum);
        resultListener = callCodeListener;
        if (sipEngine != null && sipEngine.isLogin()) {
            // Unlike makeCall, a monitor call gets no state and no log mark. When its countdown
            // ends it is only hung up, with no result code and no call-end notice.
            final int handle = sipEngine.makeCall(targetNum, VdConstants.SIP_CALL_TYPE_MONITOR);
            final Call call = new Call();
            call.setHandle(handle);
            call.setCallName(name);
            call.setCallNum(targetNum);
            call.setCallType(VdConstants.SIP_CALL_TYPE_MONITOR);
            call.setIncoming(false);
            callList.addCall(call);
            callTimer.start(60, new CountdownTimer.CountdownListener() {
                @Override
                public void onFinish() {
                    postMessage(0, handle);
                }
            });
        } else {
            notifyResult("000");
        }
    }

    /**
     * 开门结果通知
     *
     * @param result SDK 0：成功；1：失败
     */
    private void sendOpenDoorResult(OpenDoorCallBack openDoorCallBack, String result) {
        // With a callback, the string code goes to it. Without one, the code is parsed to an int
        // and broadcast, and a parse failure is only printed.
        if (openDoorCallBack != null) {
            openDoorCallBack.onResult(new OpenDoorMsg(result));
        } else {
            try {
                int code = Integer.parseInt(result);
                CallBroadcaster.getInstance().sendOpenLockResult(VdoorKit.client(), code);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * @param targetNum 目标号码
     * @param lockNum   锁号码
     * @param scene     操作场景
     * @param clientType 操作客户端类型
     * @param openDoorCallBack 结果回调 0：开门成功 1：开门失败 2:本地离线 3：sip响应异常
     */
    @Override
    public void openDoor(String targetNum, final String lockNum, final String scene, final String clientType, final OpenDoorCallBack openDoorCallBack) {
        VdLog.i("open door number: " + targetNum);
        if (sipEngine != null && sipEngine.isLogin()) {
            final Unlock unlockReq = new Unlock(Header.Suffix.REQ);
            unlockReq.setLockNumber(lockNum);
            unlockReq.setScene(scene);
            unlockReq.setClientType(clientType);
            // The unlock reuses the current call's id as its operate id when the target is the
            // party of that call; otherwise it gets a fresh random UUID.
            if (callList.getCurrentCall() != null && callList.getCurrentCall().getCallNum().equals(targetNum)) {
                unlockReq.setOperateId(callList.getCurrentCall().getCallId());
            } else {
                unlockReq.setOperateId(UUID.randomUUID().toString());
            }
            sipEngine.sendMsgWithReplyCallback(targetNum, unlockReq, new OnSipPacketListener() {
                @Override
                public void processMessage(TopPacketElement topPacketElement) {
                    VdLog.e("开门正常回调：1");
                    // A reply that is not a MessagePacket counts as failure "1". In the exception
                    // path, only a SipResponseException maps to "3", and any other exception maps
                    // to "1".
                    if (topPacketElement instanceof MessagePacket){
                        MessagePacket msgPacket = (MessagePacket) topPacketElement;
                        if (msgPacket.getResult().isSuccess()){
                            sendOpenDoorResult(openDoorCallBack, "0");
                        }else {
                            sendOpenDoorResult(openDoorCallBack, "1");
                        }
                    } else {
                        sendOpenDoorResult(openDoorCallBack, "1");
                    }
                }
            }, new OnSipPacketExceptionListener() {
                @Override
                public void processException(Exception e) {
                    VdLog.e("开门异常回调：2");
                    VdLog.e("CallManager", "open door exception: " + e.getMessage());
                    if (e instanceof SipResponseException) {
                        sendOpenDoorResult(openDoorCallBack, "3");
                    } else {

                        sendOpenDoorResult(openDoorCallBack, "1");
                    }
                }
            });
        } else {
            // Code "2" means the local SIP side is not logged in, and no request is sent.
            VdLog.e("本地离线（sip不在线）");
            sendOpenDoorResult(openDoorCallBack, "2");
        }
    }

    /**
     * 收到voip消息，来电通知
     *
     * @param handle   呼叫callHandle
     * @param callNum  呼叫号码
     * @param callType 呼叫类型
     */
    @Override
    public void onNewCall(int handle, String callNum, int callType) {
        VdLog.i("onNewCall() handle = " + handle + " callNum = " + callNum + " callType = " + callType);
        //电话通话中时，拒绝sip音视频呼叫
        if (phoneStateMonitor.isInCall() && (callType == VdConstants.SIP_CALL_TYPE_VIDEO || callType == VdConstants.SIP_CALL_TYPE_AUDIO)) {
            VdLog.e("Telephone call is handling, so reject this call.");
            rejectBusy(handle);
            return;
        }
        //禁止呼叫时拒绝sip音视频呼叫
        if (DeviceUtil.isCallForbidden() && (callType == VdConstants.SIP_CALL_TYPE_VIDEO || callType == VdConstants.SIP_CALL_TYPE_AUDIO)) {
            VdLog.e("Sip call is forbiden now, so reject this call");
            rejectBusy(handle);
            return;
        }
        //已有通话时的处理
        if (callList.getCurrentCall() != null) {
            //当前是监控，来电非监控，挂断监控
            if (callList.getCurrentCall().getCallType() == VdConstants.SIP_CALL_TYPE_MONITOR && callType != VdConstants.SIP_CALL_TYPE_MONITOR) {
                VdToast.showShort("您有新的来电，监控已结束");
                hangUp(callList.getCurrentCall().getHandle());
                CallNotifier.getInstance().notifyCallEnd();
            }
            //来电号码不少于20位且当前号码少于20位时，挂断当前通话
            else if (callList.getCurrentCall().getCallNum().length() < 20 && callNum.length() >= 20) {
                // For example, if the current number is "1001" (4 characters) and the caller's
                // number has 20 characters, "1001" is hung up and the new call is added below.
                VdToast.showShort("对讲来电，通话已结束");
                hangUp(callList.getCurrentCall().getHandle());
                CallNotifier.getInstance().notifyCallEnd();
            }
            //如果是其他情况，直接返回忙
            else {
                rejectBusy(handle);
                return;
            }
        }
        Call call = new Call();
        call.setHandle(handle);
        call.setCallNum(callNum);
        call.setCallType(callType);
        call.setState(Call.CallState.INCOMING);
        call.setIncoming(true);
        // Starts as missed. Answering or rejecting changes the mark, so only a call that ends
        // unanswered sends the missed-call broadcast.
        call.setCallLogMark("callMissed");
        if (VdConstants.SIP_CALL_TYPE_AUDIO == call.getCallType())
            CallNotifier.getInstance().showAudioCallIn(call);
        else
            CallNotifier.getInstance().showVideoCallIn(call);
        callList.addCall(call);
    }

    @Override
    public void onCallRinging(int handle, String result) {
        VdLog.i("onCallRinging() handle = " + handle + " result = " + result);
    }

    /**
     * 呼叫接通
     *
     * @param handle 呼叫callHandle
     */
    @Override
    public void onCallAccepted(int handle, String result, String operateId) {
        VdLog.i("onCallAccepted() handle = " + handle + " result = " + result + " operateId = " + operateId);
        // Without media info nothing is updated, and the countdown keeps running.
        if (sipMediaInfo == null) {
            VdLog.e("sip media info is null");
            return;
        }
        // The accepted call must be the current one. Otherwise it is hung up and the whole list is
        // cleared.
        if (callList.isCurrentCall(handle)) {
            Call call = callList.getCall(handle);
            call.setState(Call.CallState.TALKING);
            call.setCallId(operateId);
            if (call.getCallType() == VdConstants.SIP_CALL_TYPE_MONITOR) {
                CallNotifier.getInstance().showMonitoring(call, sipMediaInfo);
            } else if (call.getCallType() == VdConstants.SIP_CALL_TYPE_AUDIO) {
                CallNotifier.getInstance().showAudioTalking(call, sipMediaInfo);
            } else if (call.getCallType() == VdConstants.SIP_CALL_TYPE_VIDEO) {
                // A video call whose remote video direction is "inactive" is shown as an audio
                // call.
                if (sipMediaInfo != null && sipMediaInfo.videodir.equals("inactive")) {
                    VdToast.showLong("对方未打开摄像头或设备不支持视频，转入语音通话");
                    CallNotifier.getInstance().showAudioTalking(call, sipMediaInfo);
                } else {
                    CallNotifier.getInstance().showVideoTalking(call, sipMediaInfo);
                }
            }
        } else {
            VdLog.e("onCallAccepted handle error");
            callList.dump();
            VdToast.showShort("通话失败，请重新尝试");
            hangUp(handle);
            callList.clear();
        }
        // Cleared so that the next acceptance cannot reuse this call's media.
        sipMediaInfo = null;
        callTimer.stop();
    }

    @Override
    public void onCallClose(int handle) {
        VdLog.i("onCallClose() handle = " + handle);
        // A close for a call that is not current leaves the list unchanged, but the countdown is
        // stopped anyway.
        if (callList.isCurrentCall(handle)) {
            VdToast.showShort("通话已结束");
            callList.updateState(handle, Call.CallState.TERMINATE);
            CallNotifier.getInstance().notifyCallEnd();
        }
        callTimer.stop();
    }

    @Override
    public void onOpenMedia(int handle, SipMediaInfo sipMediaInfo) {
        VdLog.i("onOpenMedia() handle = " + handle);
        VdLog.i(sipMediaInfo.toString());
        this.sipMediaInfo = sipMediaInfo;
    }

    @Override
    public void onCloseMedia(int handle) {
        VdLog.i("onCloseMedia() handle = " + handle);
    }

    @Override
    public void onCallTimeout(int handle) {
        VdLog.i("onCallTimeout() handle = " + handle);
        // Here the code is reported directly on the callback thread, while onCallRefused posts its
        // code to the main handler.
        notifyResult("408");
        callList.updateState(handle, Call.CallState.TERMINATE);
        CallNotifier.getInstance().notifyCallEnd();
        callTimer.stop();
    }

    @Override
    public void onCallRefused(int handle, final String resultCode) {
        VdLog.i("onCallRefused() handle = " + handle + " resultCode = " + resultCode);
        // The code is reported only for a call still in the list, but the state update, end notice
        // and countdown stop run either way.
        if (callList.getCall(handle) != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    notifyResult(resultCode);
                }
            });
        }
        callList.updateState(handle, Call.CallState.TERMINATE);
        CallNotifier.getInstance().notifyCallEnd();
        callTimer.stop();
    }

    /**
     * 呼叫结果通知
     */
    private void notifyResult(String code) {
        // After one delivery the listener is dropped, so a later code for the same attempt is not
        // reported; for example, "408" arriving after "001" is ignored.
        if (resultListener != null) {
            resultListener.onCall(new CallCodeInfo(code));
            resultListener = null;
        }
    }

    @Override
    public void onCallCancel(int handle) {
        VdLog.i("onCallCancel() handle = " + handle);
    }

    /**
     * 有电话进入，挂断现有通话
     */
    @Override
    public void onPhoneStateChanged(int state, String number) {
        // Any phone state change ends the current call, if there is one.
        if (callList.getCurrentCall() != null) {
            VdToast.showShort("有电话打入，当前通话已关闭");
            hangUp(callList.getCurrentCall().getHandle());
            CallNotifier.getInstance().notifyCallEnd();
        }
    }
}
