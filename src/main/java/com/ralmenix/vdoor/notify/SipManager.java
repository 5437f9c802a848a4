/*
 * Provides static entry points around one shared SipEngine. start() registers the login-state
 * listener, opens the engine and creates the CallManager and NetworkMonitor singletons, and
 * release() undoes these steps. Both login paths log out first and reuse one persisted random
 * token. The listener turns login results into "online" or "reconnecting" broadcasts through
 * CallBroadcaster.
 */
package com.ralmenix.vdoor.notify;

import android.text.TextUtils;

import com.ralmenix.vdoor.VdoorKit;
import com.ralmenix.vdoor.call.CallManager;
import com.ralmenix.vdoor.util.SharedPrefs;
import com.ralmenix.vdoor.util.VdLog;
import com.ralmenix.vdoortr.managers.VdoorDataManager;
import com.ralmenix.vdoortr.models.SipConfiguration;
import com.ndk.hlsip.bean.SipLoginInfo;
import com.ndk.hlsip.core.SipEngine;
import com.ndk.hlsip.listener.OnSipPacketListener;
import com.ndk.hlsip.listener.OnSipStateListener;
import com.ndk.hlsip.message.filter.PacketFilter;

import java.util.UUID;

public class SipManager {
    /**
     * Obtained once when the class loads and used by every method, so all callers share the same
     * engine.
     */
    private static SipEngine sipEngine = SipEngine.get();

    public static void start() {
        // The listener is added before open(), so it is already registered for any callback that
        // opening produces.
        sipEngine.addOnSipStateListener(stateListener);
        sipEngine.open();

        // Both calls only force the singletons to exist; the returned instances are discarded.
        CallManager.getInstance();
        NetworkMonitor.getInstance();
    }

    public static void applyVideoRate() {
        SipConfiguration sipConfig = VdoorDataManager.getManager().getSipConfiguration();
        // 2: CIF video rate
        sipEngine.setVideoRate(2, Integer.parseInt(sipConfig.getCifRate()));
    }

    public static void loginFromConfig() {
        VdLog.i("login...");
        SipConfiguration sipConfig = VdoorDataManager.getManager().getSipConfiguration();
        // Incomplete configuration returns before logout(), so any existing session is left as it
        // is.
        if (TextUtils.isEmpty(sipConfig.getSipAccount())
                || TextUtils.isEmpty(sipConfig.getSipPassword())
                || TextUtils.isEmpty(sipConfig.getSipDomain())) {
            VdLog.e("sip 配置信息不完整，不进行sip登录操作...");
            return;
        }
        // Logging out first makes a repeated login replace the current session rather than add to
        // it.
        logout();
        SipLoginInfo login = new SipLoginInfo();
        login.domain = sipConfig.getSipDomain();
        // Both ports come from text, so a non-numeric value throws NumberFormatException before
        // any login is attempted.
        login.port = Integer.parseInt(sipConfig.getSipProxyPort());
        login.bakport = Integer.parseInt(sipConfig.getSipBackUpPort());
        login.proxy = sipConfig.getSipProxy();
        login.num = sipConfig.getSipAccount();
        login.password = sipConfig.getSipPassword();

        // The token is generated once and persisted, so every later login through either method
        // sends the same UUID string.
        if (SharedPrefs.getString("sps_token", "").isEmpty()) {
            SharedPrefs.putString("sps_token",
                    UUID.randomUUID().toString());
        }
        sipEngine.setVideoRate(2, Integer.parseInt(sipConfig.getCifRate()));

        sipEngine.login(SharedPrefs.getString("sps_token", ""), login);
    }

    /**
     * The domain doubles as the proxy and the one port as the backup port; unlike loginFromConfig,
     * no video rate is set.
     */
    public static void login(String domain, int port, String user, String password) {
        logout();
        SipLoginInfo login = new SipLoginInfo();
        login.domain = domain;
        login.port = port;
        login.bakport = port;
        login.proxy = domain;
        login.num = user;
        login.password = password;

        if (SharedPrefs.getString("sps_token", "").isEmpty()) {
            SharedPrefs.putString("sps_token",
                    UUID.randomUUID().toString());
        }
        sipEngine.login(SharedPrefs.getString("sps_token", ""), login);
    }

    public static void logout() {
        // The null check keeps logout harmless when called from login or release.
        if (sipEngine != null)
            sipEngine.unlogin();
    }

    /**
     * Teardown order: log out, close the engine, then remove the listener. The listener is
     * therefore still registered while close() runs.
     */
    public static void release() {
        VdLog.e("开始释放sip 底层");

        logout();

        sipEngine.close();

        sipEngine.removeOnSipStateListener(stateListener);

        NetworkMonitor.release();

        CallManager.getInstance().release();
    }

    public static void addPacketListener(OnSipPacketListener listener, PacketFilter filter) {
        sipEngine.addAsyncPacketListener(listener, filter);
    }

    private static OnSipStateListener stateListener = new OnSipStateListener() {
        @Override
        public void onInit(boolean result, String reason) {
            VdLog.i(result ? "初始化成功" : "初始化失败");
        }

        @Override
        public void onClose(boolean result, String reason) {
            VdLog.i(result ? "关闭成功" : "关闭失败");
        }

        // Any failure, whether a disconnect reported as reason "-1" or another error, broadcasts
        // "reconnecting"; the reason only changes the log line.
        @Override
        public void onLogin(boolean result, String reason, String account) {
            if (result) {
                VdLog.i("Sip连接成功");
                CallBroadcaster
                        .getInstance()
                        .sendSipStatus(VdoorKit.client(),
                                "online");
            } else {
                if ("-1".equals(reason)) {
                    VdLog.i("Sip已断开");
                } else {
                    VdLog.i("Sip连接失败: " + reason);
                }
                CallBroadcaster
                        .getInstance()
                        .sendSipStatus(VdoorKit.client(),
                                "reconnecting");
            }
        }
    };
}
