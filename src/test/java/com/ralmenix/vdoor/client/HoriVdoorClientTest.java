/*
 * Tests HoriVdoorClient's two login paths and its busy rules. With Tr069, the client syncs
 * settings from a local PlatformServer and logs in to SIP with the account those settings give.
 * Without it, the client logs in directly and sends status broadcasts on login and logout. During
 * a do-not-disturb window or a phone call, incoming calls are closed without any screen being
 * started.
 */
package com.ralmenix.vdoor.client;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.ralmenix.vdoor.VdoorTestSupport;
import com.ralmenix.vdoortr.managers.VdoorDataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import platform.PlatformServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HoriVdoorClientTest extends VdoorTestSupport {

    @Test
    public void startServiceLoginWithTr069SyncsAndLogsInToSipFromTheSettings() throws Exception {
        // The server's port is read back with getPort and placed in the URL.
        PlatformServer server = PlatformServer.start(0);
        try {
            new HoriVdoorClient.Builder()
                    .setServerUrl("http://127.0.0.1:" + server.getPort() + "/vdcs/terminalHandle")
                    .setAccount("lxj10001").setPassword("pw10001").build().startServiceLogin();
            runStartedService();

            waitFor(HoriVdoorClient::isSipLogin);
            // The SIP account comes from the synced settings, not from the lxj10001 account given
            // to the builder.
            assertEquals("8001", VdoorDataManager.getManager().getSipConfiguration().getSipAccount());
            waitFor(() -> !sent("action.vdoor.sip.status").isEmpty());
            assertEquals("online", sent("action.vdoor.sip.status").get(0).getStringExtra("regResult"));
            // The startup-finish broadcast is sent exactly once for one login.
            assertEquals(1, sent("action.vdoor.startup.finish").size());
        } finally {
            server.stop();
        }
    }

    @Test
    public void startServiceLoginWithoutTr069LogsInDirectlyAndLoginOutLogsOut() throws Exception {
        loginDirect();
        waitFor(() -> !sent("action.vdoor.sip.status").isEmpty());
        assertEquals("online", sent("action.vdoor.sip.status").get(0).getStringExtra("regResult"));

        HoriVdoorClient.loginOut();

        waitFor(() -> !HoriVdoorClient.isSipLogin());
        waitFor(() -> sent("action.vdoor.sip.status").size() == 2);
        // After logout, the second status broadcast reports reconnecting.
        assertEquals("reconnecting", sent("action.vdoor.sip.status").get(1).getStringExtra("regResult"));
    }

    @Test
    public void doNotDisturbAndAPhoneCallMakeIncomingCallsBusy() throws Exception {
        loginDirect();

        // A window from 0 to 0 makes the client refuse calls, so the far end sees this call
        // closed.
        HoriVdoorClient.setForbidenTime(0, 0);
        int forbidden = network.callIn("059190009001", 3);
        waitFor(() -> closed.contains(forbidden));

        // -1, -1 lifts the window, so the next refusal comes from the off-hook phone alone.
        HoriVdoorClient.setForbidenTime(-1, -1);
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "13800000000");
        int duringPhoneCall = network.callIn("059190009001", 1);
        waitFor(() -> closed.contains(duringPhoneCall));

        // Neither refused call started a screen.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aDoNotDisturbWindowAcrossMidnightMakesIncomingCallsBusy() throws Exception {
        loginDirect();
        long now = System.currentTimeMillis();
        // The start lies 23 hours back and the end 30 minutes ahead. Read as instants, now lies
        // inside. Read as times of day, the window starts an hour after now and wraps past
        // midnight to end half an hour after now, still covering now.
        HoriVdoorClient.setForbidenTime(now - 23 * 3600_000L, now + 30 * 60_000L);
        int forbidden = network.callIn("059190009001", 3);
        waitFor(() -> closed.contains(forbidden));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
