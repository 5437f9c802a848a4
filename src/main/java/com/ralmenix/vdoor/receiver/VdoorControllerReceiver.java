/*
 * Receives broadcast requests from the host app and routes them to call, door, service and
 * settings handlers. register builds a filter whose actions carry the host app id as a prefix and
 * keeps the receiver in a static field, which release later unregisters. onReceive checks that the
 * action contains that id, strips the prefix, maps the remaining suffix to a numeric id and
 * dispatches to one private handler per request. The handlers read their Intent extras and forward
 * them to VdoorServiceManager, CallBroadcaster, SharedPrefs or SipCallFactory.
 */
package com.ralmenix.vdoor.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.ralmenix.vdoor.VdoorKit;
import com.ralmenix.vdoor.call.SipCallFactory;
import com.ralmenix.vdoor.notify.CallBroadcaster;
import com.ralmenix.vdoor.service.VdoorServiceManager;
import com.ralmenix.vdoor.util.DeviceUtil;
import com.ralmenix.vdoor.util.SharedPrefs;
import com.ralmenix.vdoor.util.VdConstants;
import com.ralmenix.vdoor.util.VdLog;

/**
 * 业务层Receiver，用于接收各种广播请求并处理
 */

public class VdoorControllerReceiver extends BroadcastReceiver {

    private static final String TAG = "VdoorControllerReceiver";
    /**
     * Holds the last registered receiver. release needs this same object, because
     * unregisterReceiver must get the instance that was registered.
     */
    private static VdoorControllerReceiver instance;

    /**
     * Creates a fresh receiver on every call and stores it in instance before registering it.
     */
    public static void register(Context context) {
        VdLog.d("VdoorControllerReceiver register ... ");
        String hostAppId = DeviceUtil.getHostAppId(context);
        instance = new VdoorControllerReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // Each action is the host app id plus a fixed suffix; for example, host id X gives
        // X.action.vdoor.startup. onReceive removes the same prefix.
        intentFilter.addAction(String.format("%s.%s", hostAppId, "action.vdoor.startup"));
        intentFilter.addAction(String.format("%s.%s", hostAppId, "action.vdoor.endup"));
        intentFilter.addAction(String.format("%s.%s", hostAppId, "action.vdoor.startcall"));
        intentFilter.addAction(String.format("%s.%s", hostAppId, "action.vdoor.openlock.req"));
        intentFilter.addAction(String.format("%s.%s", hostAppId, "action.vdoor.call.forbiden.req"));
        intentFilter.addAction(String.format("%s.%s", hostAppId, "action.vdoor.reloadConfigReq"));
        // Only the host app itself may send these requests.
        DeviceUtil.registerNotExportedReceiver(context, instance, intentFilter);
    }

    /**
     * Does nothing if register was never called. Otherwise it unregisters the stored receiver.
     */
    public static void release(Context context) {
        VdLog.d("VdoorControllerReceiver release ... ");
        if(instance == null) return;
        try {
            context.unregisterReceiver(instance);
        } catch (IllegalArgumentException e) {
            VdLog.e(e.getMessage());
            // Unregistering a receiver that is no longer registered is logged and ignored, so
            // release can run twice. Any other IllegalArgumentException is rethrown.
            if (e.getMessage() != null && e.getMessage().contains("Receiver not registered")) {
            } else {
                throw e;
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        VdLog.d("VdoorControllerReceiver onReceive ... ");
        String hostAppId = DeviceUtil.getHostAppId(context);
        // Actions that lack the host app id are dropped before any handler runs.
        if (!intent.getAction().contains(hostAppId)) return;
        // Removing the id and its dot leaves the bare suffix; for example, X.action.vdoor.endup
        // becomes action.vdoor.endup, which the switch below matches.
        String action = intent.getAction().replace(hostAppId + ".", "");

        // Stays -1 for an unknown suffix. No case in the second switch matches -1, so such
        // broadcasts are ignored.
        int actionId = -1;
        switch (action) {
            case "action.vdoor.startup":
                actionId = 0;
                break;
            case "action.vdoor.endup":
                actionId = 1;
                break;
            case "action.vdoor.startcall":
                actionId = 2;
                break;
            case "action.vdoor.openlock.req":
                actionId = 3;
                break;
            case "action.vdoor.call.forbiden.req":
                actionId = 4;
                break;
            case "action.vdoor.reloadConfigReq":
                actionId = 5;
                break;
        }
        switch (actionId) {
            case 0:
                VdLog.d("action -> action.vdoor.startup");
                handleStartup(intent);
                break;
            case 1:
                VdLog.d("action -> action.vdoor.endup");
                handleEndup(context, intent);
                break;
            case 2:
                VdLog.d("action.vdoor.startcall");
                handleStartCall(intent);
                break;
            case 3:
                VdLog.d("action -> action.vdoor.openlock.req");
                handleOpenLock(intent);
                break;
            case 4:
                VdLog.d("action -> action.vdoor.call.forbiden.req");
                handleForbidCall(intent);
                break;
            case 5:
                VdLog.d("action -> action.vdoor.reloadConfigReq");
                handleReloadConfig(intent);
                break;
        }
    }

    private void handleStartup(Intent intent) {
        String mMediaCapability = intent.getStringExtra("mediaCapability");
        String mServerUrl = intent.getStringExtra("serverUrl");
        String mUserAccount = intent.getStringExtra("userAccount");
        String mUserPassword = intent.getStringExtra("userPassword");
        // Holds 24 when the sender omits authInterval.
        int mAuthInterval = intent.getIntExtra("authInterval", 24); // 保留字段
        String mDedicatedNumber = intent.getStringExtra("dedicatedNumber");

        VdoorServiceManager.getInstance().reloadIfChanged(mUserAccount, mUserPassword, mServerUrl, mDedicatedNumber);
    }

    private void handleEndup(Context context, Intent intent) {
        // Stops the service through the VdoorServiceManager singleton with the receiving context.
        // The Intent's extras are not read.
        VdoorServiceManager.getInstance().stop(context);
    }

    private void handleForbidCall(Intent intent) {
        // A missing extra gives -1 for that time, and both values are stored exactly as they
        // arrive.
        long startTime = intent.getLongExtra("startTime", -1);
        long stopTime = intent.getLongExtra("stoptime", -1);
        SharedPrefs.putLong("forbidenStarttime", startTime);
        SharedPrefs.putLong("forbidenStoptime", stopTime);
        // Sends result 0 after both times are stored. No path here sends any other value.
        CallBroadcaster.getInstance().sendCallForbiddenResult(VdoorKit.client(), 0);
    }

    private void handleReloadConfig(Intent intent) {
        CallBroadcaster.getInstance().reloadConfig(VdoorKit.client());
    }

    private void handleStartCall(Intent intent) {
        String callType = intent.getStringExtra("callType");
        String peerNo = intent.getStringExtra("peerNo");
        String terminalName = intent.getStringExtra("terminalName");
        // Without a number no call is placed. The empty check also covers a missing extra, which
        // comes back as null.
        if (TextUtils.isEmpty(peerNo)) {
            VdLog.e("the call number is null");
            return;
        }
        // Only the exact string monitor starts monitoring. Any other callType, including a missing
        // one, places a video call.
        if ("monitor".equals(callType)) {
            SipCallFactory.getInstance().monitor(peerNo, terminalName);
        } else {
            SipCallFactory.getInstance().makeCall(peerNo, terminalName, VdConstants.SIP_CALL_TYPE_VIDEO);
        }
    }


    private void handleOpenLock(Intent intent) {
        String number = intent.getStringExtra("number");
        String lockNumber = intent.getStringExtra("lockNumber");
        String scene = intent.getStringExtra("scene");
        String clientType = intent.getStringExtra("clientType");
        // Passes a null callback, so the outcome of opening the door is not reported back to this
        // receiver.
        SipCallFactory.getInstance().openDoor(number, lockNumber, scene, clientType, null);
    }

}
