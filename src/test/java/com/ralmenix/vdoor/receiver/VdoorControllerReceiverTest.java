/*
 * Drives the kit through the broadcasts the receiver answers, each sent with an action made of the
 * package name and a suffix. startup syncs and logs in with the account it carries, startcall
 * opens the dialing screen, endup logs out, and the call-forbidden and openlock requests each
 * answer with a result broadcast that sent picks up.
 */
package com.ralmenix.vdoor.receiver;

import android.content.Intent;

import com.ndk.hlsip.listener.OnSipStateListener;
import com.ralmenix.vdoor.VdoorTestSupport;
import com.ralmenix.vdoor.client.HoriVdoorClient;
import com.ralmenix.vdoor.util.DeviceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import platform.PlatformServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VdoorControllerReceiverTest extends VdoorTestSupport {

    private void send(String suffix, Intent extras) {
        // The action takes the same package-plus-suffix form that VdoorTestSupport.sent matches.
        app.sendBroadcast(extras.setAction(app.getPackageName() + "." + suffix));
    }

    @Test
    public void startupSyncsWithTheGivenAccountAndLogsInToSip() throws Exception {
        final List<String> accounts = new CopyOnWriteArrayList<>();
        // Records the account of each successful login, so the login caused by startup can be
        // seen.
        OnSipStateListener listener = new OnSipStateListener() {
            @Override public void onInit(boolean result, String reason) { }
            @Override public void onClose(boolean result, String reason) { }
            @Override public void onLogin(boolean result, String reason, String account) {
                if (result) accounts.add(account);
            }
        };
        PlatformServer server = PlatformServer.start(0);
        try {
            String url = "http://127.0.0.1:" + server.getPort() + "/vdcs/terminalHandle";
            // A direct login with a different account comes first, so the later login as 8001 can
            // only come from the startup broadcast's sync.
            new HoriVdoorClient.Builder().setServerUrl(url).setAccount("9999").setPassword("direct")
                    .setNeedTr069(false).build().startServiceLogin();
            runStartedService();
            waitFor(HoriVdoorClient::isSipLogin);
            // The listener is added after the first login, so only logins caused by the broadcast
            // are recorded.
            HoriVdoorClient.addOnSipStateListener(listener);

            send("action.vdoor.startup", new Intent().putExtra("serverUrl", url)
                    .putExtra("userAccount", "lxj10001").putExtra("userPassword", "pw10001")
                    .putExtra("dedicatedNumber", "9100"));

            // 8001 comes from the settings synced for lxj10001, not from any extra in the
            // broadcast.
            waitFor(() -> accounts.contains("8001"));
            // The broadcast produces exactly one login-status broadcast.
            assertEquals(1, sent("action.vdoor.login.status").size());
        } finally {
            HoriVdoorClient.removeOnSipStateListener(listener);
            server.stop();
        }
    }

    @Test
    public void startcallDialsAndEndupLogsOut() throws Exception {
        loginDirect();
        send("action.vdoor.startcall", new Intent().putExtra("peerNo", "8002").putExtra("terminalName", "8002"));
        // peek waits without taking the intent. get then takes it for the checks.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent dialing = shadowOf(app).getNextStartedActivity();
        // The screen is started with type 0 and the peer number as callNum.
        assertEquals(0, dialing.getIntExtra("type", -1));
        assertEquals("8002", dialing.getStringExtra("callNum"));

        send("action.vdoor.endup", new Intent());
        waitFor(() -> !HoriVdoorClient.isSipLogin());
    }

    @Test
    public void callForbidenReqSetsTheWindowAndAnswers() throws Exception {
        // No login is needed. A 0 to 0 window turns call forbidding on, and the reply carries ret
        // 0.
        send("action.vdoor.call.forbiden.req", new Intent().putExtra("startTime", 0L).putExtra("stoptime", 0L));
        waitFor(() -> !sent("action.vdoor.call.forbiden.res").isEmpty());
        assertEquals(0, sent("action.vdoor.call.forbiden.res").get(0).getIntExtra("ret", -1));
        assertTrue(DeviceUtil.isCallForbidden());
    }

    @Test
    public void openlockReqAnswersOpenlockRes() throws Exception {
        loginDirect();
        send("action.vdoor.openlock.req", new Intent().putExtra("number", "059190009001")
                .putExtra("lockNumber", "1").putExtra("scene", "1").putExtra("clientType", "1"));
        waitFor(() -> !sent("action.vdoor.openlock.res").isEmpty());
        // After login, the openlock request is answered with ret 0.
        assertEquals(0, sent("action.vdoor.openlock.res").get(0).getIntExtra("ret", -1));
    }
}
