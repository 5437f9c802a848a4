/*
 * Coordinates the SIP stack and the configuration flow as a lazily created singleton. start
 * registers a listener that reruns the configuration phase whenever a system-config-update SIP
 * packet arrives, then sets the server URL and starts SIP. login or reloadIfChanged then save the
 * user and start the flow with configListener. Its callback type codes drive login-status
 * broadcasts, SIP login and logout, and video-rate updates. reloadPending is state shared with
 * outside callers: once set, the next configuration success or failure sends one reload-result
 * broadcast and clears it. release resets the session and releases SIP.
 */
package com.ralmenix.vdoor.service;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.ralmenix.vdoor.VdoorKit;
import com.ralmenix.vdoor.notify.CallBroadcaster;
import com.ralmenix.vdoor.notify.SipManager;
import com.ralmenix.vdoor.util.SharedPrefs;
import com.ralmenix.vdoor.util.VdConstants;
import com.ralmenix.vdoor.util.VdLog;
import com.ralmenix.vdoortr.TrKit;
import com.ralmenix.vdoortr.managers.FlowManager;
import com.ralmenix.vdoortr.managers.VdoorDataManager;
import com.ralmenix.vdoortr.models.User;
import com.ralmenix.vdoortr.sip.Logger;
import com.ralmenix.vdoortr.sip.Phase;
import com.ndk.hlsip.listener.OnSipPacketListener;
import com.ndk.hlsip.message.filter.PacketTypeFilter;
import com.ndk.hlsip.message.packet.TopPacketElement;

public class VdoorServiceManager {
    private static final String TAG = "ServiceWorker";
    private static VdoorServiceManager instance;
    private boolean reloadPending = false;

    /**
     * Creates the instance on the first call and returns that same object afterwards, so
     * reloadPending and configListener are shared by all callers.
     */
    public static VdoorServiceManager getInstance() {
        if (null == instance) {
            instance = new VdoorServiceManager();
        }
        return instance;
    }

    public void start(final Application application, final String serverUrl) {
        registerSipListener(application);
        TrKit.setServerUrl(serverUrl);
        SipManager.start();
    }

    public void registerSipListener(Context context) {
        SipManager.addPacketListener(new OnSipPacketListener() {
            @Override
            public void processMessage(TopPacketElement topPacketElement) {
                Logger.logError(TAG, "收到SIP推送，下载配置信息...");
                // Only packets passing the SYSTEM_CONFIG_UPDATE filter reach this method. The
                // packet's content is not read; its arrival alone triggers the CONFIGRATION phase.
                FlowManager.getInstance().startProcess(Phase.CONFIGRATION);
            }
        }, PacketTypeFilter.SYSTEM_CONFIG_UPDATE);
    }

    /**
     * Set this to true before asking for a reload so that configListener reports the outcome. The
     * flag is cleared on the first configuration success (type 2) or failure (type 4) that
     * follows.
     */
    public void setReloadPending(boolean reloadPending) {
        this.reloadPending = reloadPending;
    }

    /**
     * Resets the TR session before releasing SIP. Both stop and the service's onDestroy end up
     * here.
     */
    public void release(Context context) {
        VdLog.e("开始释放资源");
        TrKit.resetSession();
        SipManager.release();
    }

    /**
     * Compares the new values with the account and server URL stored in SharedPrefs and with the
     * dedicated number of the current SIP configuration. Any difference reruns saveUserAndLogin.
     * For example, the same account and URL with a new dedicated number still reloads. The
     * password is never compared, so a password change alone does not reload. equals is called on
     * the arguments, so they must not be null.
     */
    public void reloadIfChanged(final String account, final String password, final String serverUrl, final String dedicatedNumber) {
        String oldAccount = SharedPrefs.getString(VdConstants.KEY_ACCOUNT, "");
        String oldUrl = SharedPrefs.getString(VdConstants.KEY_SERVER_URL, "");
        String oldNumber = VdoorDataManager.getManager().getSipConfiguration().getDedicatedNum();

        if (!account.equals(oldAccount) || !serverUrl.equals(oldUrl) || !dedicatedNumber.equals(oldNumber)) {
            VdLog.d("参数发生改变 VDoorService需要重新下载配置");
            // save user info
            saveUserAndLogin(account, password, configListener);
        }
    }

    public void stop(Context context) {
        release(context);
    }
    /**
     * Used by the service when needTr069 is true. It does the same work as a reload but without
     * the change check.
     */
    public void login(final String account, final String password) {
        // save user info
        saveUserAndLogin(account, password, configListener);
    }

    /**
     * Bypasses the configuration flow and the saved user. SIP logs in directly with the supplied
     * server, port and credentials, and configListener is not involved on this path.
     */
    public void connect(final String serverUrl, final int serverPort, final String account, final String password) {
        SipManager.login(serverUrl, serverPort, account, password);
    }

    /**
     * The user is saved only when both account and password are non-empty. Otherwise nothing is
     * saved, but the flow still starts with the given callback.
     */
    public void saveUserAndLogin(String account, String password, FlowManager.ResultCallback callback) {
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
            User user = new User(account, password);
            VdoorDataManager.getManager().saveUser(user);
        }
        FlowManager manager = FlowManager.getInstance();
        manager.start(callback);
    }

    /**
     * Maps flow callback types to actions. Types 1 and 3 broadcast a login status, with code
     * parsed as an int, so a non-numeric code throws NumberFormatException. Type 5 logs into SIP
     * from the downloaded configuration and 6 logs out. Types 2 and 4 report reload success or
     * failure only while reloadPending is set. Type 8 reapplies the video rate. Other types are
     * ignored.
     */
    private FlowManager.ResultCallback configListener = new FlowManager.ResultCallback() {
        @Override
        public void onMessage(int type, String code, String message) {
            switch (type) {
                case 1:
                    CallBroadcaster.getInstance().sendLoginStatus(VdoorKit.client(), Integer.parseInt(code), message);
                    break;
                case 3:
                    CallBroadcaster.getInstance().sendLoginStatus(VdoorKit.client(), Integer.parseInt(code), message);
                    break;
                case 5:
                    Logger.logDebug(TAG, "通知进行sip登录. message " + message);
                    SipManager.loginFromConfig();
                    break;
                case 6:
                    Logger.logDebug(TAG, "进行进sip登出. message " + message);
                    SipManager.logout();
                    break;
                case 2:
                    Logger.logDebug(TAG, "获取配置成功，reload success");
                    // The flag is cleared before broadcasting, so a later configuration success,
                    // for example one triggered by a SIP push, sends no reload result.
                    if (reloadPending) {
                        reloadPending = false;
                        CallBroadcaster.getInstance().sendReloadConfigResult(VdoorKit.client(), true);
                    }
                    break;
                case 4:
                    Logger.logDebug(TAG, "获取配置失败，reload failed");
                    if (reloadPending) {
                        reloadPending = false;
                        CallBroadcaster.getInstance().sendReloadConfigResult(VdoorKit.client(), false);
                    }
                    break;
                case 8:
                    Logger.logError(TAG, "sip基本信息改变...");
                    SipManager.applyVideoRate();
                    break;
                default:
                    break;
            }
        }
    };
}
