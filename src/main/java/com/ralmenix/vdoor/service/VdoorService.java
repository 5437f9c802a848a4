/*
 * Runs as an Android started service that reads connection settings from its start intent and
 * hands them to the VdoorServiceManager singleton. It chooses between a configuration-flow login
 * and a direct SIP connect. It broadcasts that startup has finished. On destroy it has the manager
 * release its resources. It offers no binding.
 */
package com.ralmenix.vdoor.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.ralmenix.vdoor.notify.CallBroadcaster;
import com.ralmenix.vdoor.util.VdLog;

public class VdoorService extends Service {

    @Override
    public void onCreate() {
        VdLog.i("onCreate()");
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        VdLog.i("onStartCommand()");

        String serverUrl = intent.getStringExtra("serverUrl");
        int serverPort = intent.getIntExtra("serverPort", 0);
        String account = intent.getStringExtra("userAccount");
        String password = intent.getStringExtra("userPassword");
        String mediaCapability = intent.getStringExtra("mediaCapability");
        String dedicatedNumber = intent.getStringExtra("dedicatedNumber");
        int authInterval = intent.getIntExtra("authInterval", 24);
        boolean needTr069 = intent.getBooleanExtra("needTr069", true);

        // start runs before either login path, so the SIP packet listener is registered, the
        // server URL is set and SIP is started before any login begins.
        VdoorServiceManager.getInstance().start(this.getApplication(), serverUrl);
        // needTr069 defaults to true when the extra is absent. An intent without it therefore
        // saves the user and runs the configuration flow. With false, SIP connects straight to the
        // given server, and the port defaults to 0 if not supplied.
        if (needTr069) {
            VdoorServiceManager.getInstance().login(account, password);
        } else {
            VdoorServiceManager.getInstance().connect(serverUrl, serverPort, account, password);
        }

        CallBroadcaster.getInstance().sendStartupFinish(this);
        // With START_NOT_STICKY the system does not recreate the service after killing it unless
        // new start intents are pending.
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        VdoorServiceManager.getInstance().release(this);
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service is driven only through start
        // intents.
        return null;
    }
}
