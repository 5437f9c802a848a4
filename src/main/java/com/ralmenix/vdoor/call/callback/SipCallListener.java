/*
 * Callback contract for SIP call events. Each event carries the call handle and the peer URL, and
 * answer, connect and resume events also carry the negotiated media description.
 * HoriVdoorClient.setSipCallListener passes an implementation on to CallNotifier.
 */
package com.ralmenix.vdoor.call.callback;

import com.ndk.hlsip.bean.SipMediaInfo;

public interface SipCallListener {
    /**
     * 呼叫事件结束
     */
    void onCallEnd();
    /**
     * 响铃事件
     *
     * @param handle 句柄
     * @param url    呼叫方url
     */
    void onCallRing(int handle, String url);

    /**
     * 应答事件
     *
     * @param handle      句柄
     * @param url         应答方url
     * @param sipMediaInfo SDP
     */
    void onCallAnswered(int handle, String url, SipMediaInfo sipMediaInfo);

    /**
     * 呼叫失败
     *
     * @param handle  句柄
     * @param message 失败原因
     */
    void onCallFailed(int handle, String message);

    /**
     * 建立通话事件
     *
     * @param handle 句柄
     * @param url    对端URL
     * @param sdp    SDP
     */
    void onCallConnected(int handle, String url, SipMediaInfo sdp);

    /**
     * 保持呼叫
     *
     * @param handle 句柄
     * @param url    对端URL
     */
    void onCallHeld(int handle, String url);

    /**
     * 解除保持呼叫
     *
     * @param handle 句柄
     * @param url    对端URL
     * @param sdp    SDP
     */
    void onCallResumed(int handle, String url, SipMediaInfo sdp);
}
