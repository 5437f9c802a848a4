/*
 * Public entry point of the SDK. A Builder collects the server URL, port, account, password and
 * tr069 flag, and startServiceLogin passes them as Intent extras to VdoorService, started with the
 * VdoorKit.client() context. The static methods work without an instance: they store call settings
 * in SharedPrefs, forward listeners to CallNotifier or SipEngine, and keep one
 * RequestCallNameListener in a static field. VdoorControllerReceiver also writes the
 * forbidden-time keys, so both places must use the same strings.
 */
package com.ralmenix.vdoor.client;

import android.content.Intent;

import com.ralmenix.vdoor.VdoorKit;
import com.ralmenix.vdoor.call.callback.SipCallListener;
import com.ralmenix.vdoor.call.obj.VoiceMode;
import com.ralmenix.vdoor.listener.RequestCallNameListener;
import com.ralmenix.vdoor.listener.SonicListener;
import com.ralmenix.vdoor.notify.CallNotifier;
import com.ralmenix.vdoor.notify.SipManager;
import com.ralmenix.vdoor.service.VdoorService;
import com.ralmenix.vdoor.util.SharedPrefs;
import com.ndk.hlsip.core.SipEngine;
import com.ndk.hlsip.listener.OnSipPacketListener;
import com.ndk.hlsip.listener.OnSipStateListener;
import com.ndk.hlsip.message.filter.PacketTypeFilter;
import com.ndk.hlsip.message.packet.TopPacketElement;
import com.ndk.hlsip.message.packetx.Sonic;

/**
 * 梯口机SDK对外入口类
 */
public class HoriVdoorClient {
    //服务器信息
    private String serverUrl;
    /**
     * Holds 6000 when the Builder's setPort is never called.
     */
    private int port;

    private String account;
    private String password;

    /**
     * Static, so one listener is shared by every client instance, and the last setter call wins.
     */
    private static RequestCallNameListener requestCallNameListener;
    /**
     * 是否需要平台的tr069，默认需要
     */
    private boolean needTr069;
    /**
     * Build startup client-> HoriClient = new Builder().setServerUrl(URL).setPort(PORT).setAccount(ACCOUNT).setPassword(PASSWORD).setNeedTr069(true/false).build()
     *                  set parameters then call build.
     */
    HoriVdoorClient(Builder builder) {
        // Copies the Builder's values once, so later setter calls on the same Builder do not reach
        // this client.
        this.serverUrl = builder.serverUrl;
        this.port = builder.port;
        this.account = builder.account;
        this.password = builder.password;
        this.needTr069 = builder.needTr069;
    }

    /**
     * Only starts VdoorService with these extras and returns before any login happens. SIP state
     * can be watched with addOnSipStateListener or checked with isSipLogin.
     */
    public void startServiceLogin() {
        Intent intent = new Intent();
        intent.setClass(VdoorKit.client(), VdoorService.class);
        intent.putExtra("serverUrl", serverUrl);
        intent.putExtra("serverPort", port);
        intent.putExtra("userAccount", account);
        intent.putExtra("userPassword", password);
        intent.putExtra("needTr069", needTr069);
        VdoorKit.client().startService(intent);
    }

    /**
     * Static, so the SIP session can be ended through SipManager without a built client.
     */
    public static void loginOut() {
        SipManager.logout();
    }

    /**
     * Writes the same two keys as VdoorControllerReceiver.handleForbidCall, so whichever of the
     * two runs last decides the stored window.
     */
    public static void setForbidenTime(long startTime, long stopTime) {
        SharedPrefs.putLong("forbidenStarttime", startTime);
        SharedPrefs.putLong("forbidenStoptime", stopTime);
    }

    public static void setNotifiCationIcon(int smallId, int largeId) {
        SharedPrefs.putInt("smallIconId", smallId);
        SharedPrefs.putInt("largeIconId", largeId);
    }

    /**
     * Hands the listener to the CallNotifier singleton instead of keeping it in this class.
     */
    public static void setSipCallListener(SipCallListener sipCallListener) {
        CallNotifier.getInstance().setCallUiListener(sipCallListener);
    }

    public static RequestCallNameListener getRequestCallNameListener() {
        return requestCallNameListener;
    }

    public static void setRequestCallNameListener(RequestCallNameListener requestCallNameListener) {
        HoriVdoorClient.requestCallNameListener = requestCallNameListener;
    }

    /**
     * true selects landscape. The flag is only stored in SharedPrefs here.
     */
    public static void setCallScreenOrientation(boolean ifLand) {
        SharedPrefs.putBoolean("if_on_landscreen", ifLand);
    }

    /**
     * Stores the enum's integer, 1 for EAR_PHONE or 2 for HANDS_FREE, not the enum itself. A null
     * mode throws NullPointerException.
     */
    public static void setVideoTalkingVoiceMode(VoiceMode mode) {
        SharedPrefs.putInt("videoTalkingMode", mode.getValue());
    }

    public static void setAudioTalkingVoiceMode(VoiceMode mode) {
        SharedPrefs.putInt("audioTalkingMode", mode.getValue());
    }

    /**
     * Asks the SipEngine singleton on every call, so the answer reflects the current state.
     */
    public static boolean isSipLogin() {
        return SipEngine.get().isLogin();
    }

    public static void addOnSipStateListener(OnSipStateListener listener) {
        SipEngine.get().addOnSipStateListener(listener);
    }

    public static void removeOnSipStateListener(OnSipStateListener listener) {
        SipEngine.get().removeOnSipStateListener(listener);
    }

    /**
     * 监听Sonic消息回复
     */
    public static void addSonicMsgPacketListener(final SonicListener sonicMsgListener) {
        // The PacketTypeFilter.SONIC filter limits delivery to Sonic packets, and the anonymous
        // listener turns each one into a success or error callback.
        SipEngine.get().addAsyncMessagePacketListener(new OnSipPacketListener() {
            @Override
            public void processMessage(TopPacketElement topPacketElement) {
                // A packet that passes the filter but is not a Sonic instance is reported as a
                // parse failure rather than ignored.
                if (topPacketElement instanceof Sonic) {
                    Sonic sonic = (Sonic) topPacketElement;
                    // isOk chooses between onSonic, with the packet's number and time, and
                    // onError, with the reason from the same packet.
                    if (sonic.isOk()) {
                        sonicMsgListener.onSonic(sonic.getNumber(), sonic.getTime());
                    } else {
                        sonicMsgListener.onError(sonic.getReason());
                    }
                } else {
                    sonicMsgListener.onError("解析失败");
                }
            }
        }, PacketTypeFilter.SONIC);
    }

    public static class Builder {
        protected String serverUrl;
        /**
         * port 6000 and needTr069 true apply when their setters are not called, while serverUrl,
         * account and password stay null.
         */
        protected int port = 6000;
        protected String account;
        protected String password;
        protected boolean needTr069 = true;

        /**
         * Each setter returns this, so calls can be chained before build.
         */
        public Builder setServerUrl(String serverUrl) {
            this.serverUrl = serverUrl;
            return this;
        }

        public Builder setPort(int port) {
            this.port = port;
            return this;
        }

        public Builder setAccount(String account) {
            this.account = account;
            return this;
        }

        public Builder setPassword(String password) {
            this.password = password;
            return this;
        }

        public Builder setNeedTr069(boolean needTr069) {
            this.needTr069 = needTr069;
            return this;
        }
        /**
         * Does no validation and creates a new client from the Builder's current values on each
         * call.
         */
        public HoriVdoorClient build() {
            return new HoriVdoorClient(this);
        }
    }
}
