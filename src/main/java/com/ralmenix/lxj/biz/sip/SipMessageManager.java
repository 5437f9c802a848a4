/*
 * Registers, on each init call, a listener for system-config-update SIP packets; every such packet
 * triggers HoriLxjClient.refreshBindAddress. The callback is read when a packet arrives, not at
 * init, so whichever page set it most recently gets the result. After a release, the refresh still
 * runs but with a null callback.
 */
package com.ralmenix.lxj.biz.sip;

import com.ralmenix.lxj.biz.HoriLxjClient;
import com.ralmenix.lxj.biz.http.listener.HttpRequstCallBack;
import com.ralmenix.lxj.biz.utils.log.LogKit;
import com.ralmenix.vdoor.notify.SipManager;
import com.ndk.hlsip.listener.OnSipPacketListener;
import com.ndk.hlsip.message.filter.PacketTypeFilter;
import com.ndk.hlsip.message.packet.TopPacketElement;

/**
 * 平台配置变更的SIP推送：收到后刷新绑定地址，结果交给当前页面注册的回调
 */
public class SipMessageManager {
    /**
     * Static and shared by every page; it is null until set and again after releaseRequstCallBack.
     */
    private static HttpRequstCallBack requstCallBack;

    public static void init() {
        SipManager.addPacketListener(new OnSipPacketListener() {
            @Override
            public void processMessage(TopPacketElement topPacketElement) {
                LogKit.i("收到SIP推送，刷新绑定地址...");
                HoriLxjClient.refreshBindAddress(requstCallBack);
            }
        }, PacketTypeFilter.SYSTEM_CONFIG_UPDATE);
    }

    public static void setRequstCallBack(HttpRequstCallBack callBack) {
        requstCallBack = callBack;
    }

    public static void releaseRequstCallBack() {
        requstCallBack = null;
    }
}
