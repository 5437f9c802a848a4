/*
 * Drives the SDK's SIP stack under Robolectric against a PlatformServer started on port 0. setUp
 * logs in and runs the VdoorService that the login queued. It then waits for the
 * configuration-sync broadcast and for SIP login. Each test acts through the client APIs or the
 * SIP engine and waits with await on something it can observe. tearDown undoes this in order: it
 * releases the service and client, waits for SIP logout, and clears the singleton instances before
 * stopping the server, so the next test builds fresh objects.
 */
package com.ralmenix.lxj.biz.utils;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.ndk.hlsip.core.SipEngine;
import com.ndk.hlsip.message.packet.TopPacketElement;
import com.ralmenix.lxj.biz.BizTestSupport;
import com.ralmenix.lxj.biz.HoriLxjClient;
import com.ralmenix.lxj.biz.sip.SipMessageManager;
import com.ralmenix.vdoor.activity.SipCallActivity;
import com.ralmenix.vdoor.call.SipCallFactory;
import com.ralmenix.vdoor.call.obj.OpenDoorMsg;
import com.ralmenix.vdoor.client.HoriVdoorClient;
import com.ralmenix.vdoor.notify.CallNotifier;
import com.ralmenix.vdoor.notify.RingtonePlayer;
import com.ralmenix.vdoor.service.VdoorService;
import com.ralmenix.vdoor.service.VdoorServiceManager;
import com.ralmenix.vdoortr.core.TRServiceReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

import platform.PlatformServer;

import static android.os.Looper.getMainLooper;
import static com.ralmenix.lxj.biz.BizTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** After a login the SIP service runs as the system would: sign-in, configuration sync, SIP login. */
@RunWith(RobolectricTestRunner.class)
public class VdoorSipTest {
    private PlatformServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The permissions are granted before anything starts, since Robolectric reports
        // permissions that were never granted as denied.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.MODIFY_AUDIO_SETTINGS);
        server = PlatformServer.start(0);
        BizTestSupport.init(server);
        BizTestSupport.login();
        // Robolectric never runs a service by itself, so the intent the login queued is taken from
        // the shadow (which removes it from the queue) and the service is built and started by
        // hand.
        Intent service = shadowOf(app).getNextStartedService();
        // startCommand(0, 1) means no flags and start id 1, as for a first start.
        Robolectric.buildService(VdoorService.class, service).create().startCommand(0, 1);
        // the configuration sync ends with result 2, after which SIP logs in with the synced account
        // the SIP engine's thread broadcasts meanwhile: iterate the synchronized list under its lock
        final List<Intent> sent = shadowOf(app).getBroadcastIntents();
        await(() -> {
            synchronized (sent) {
                for (Intent i : sent) {
                    // getIntExtra falls back to 0, so a broadcast without CODE_NAME never matches
                    // result 2.
                    if (TRServiceReceiver.getReceiverAction().equals(i.getAction()) && i.getIntExtra("CODE_NAME", 0) == 2) return true;
                }
            }
            return false;
        });
        // Drains the tasks queued on the paused main looper, since nothing else in the test runs
        // them before the SIP login is awaited.
        shadowOf(getMainLooper()).idle();
        await(HoriVdoorClient::isSipLogin);
    }

    @After
    public void tearDown() throws Exception {
        VdoorServiceManager.getInstance().release(app);
        HoriLxjClient.release();
        // Waiting here keeps the next test from starting while the old SIP session is still logged
        // in.
        await(() -> !HoriVdoorClient.isSipLogin());
        // Nulling each class's static instance field makes the next access through getInstance
        // build a new object. A class without such a field fails the teardown with
        // NoSuchFieldException.
        for (Class<?> c : new Class<?>[]{SipCallFactory.class, CallNotifier.class, RingtonePlayer.class, VdoorServiceManager.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        server.stop();
    }

    @Test
    public void isLoginUntilLoginOut() {
        assertTrue(HoriLxjClient.isLogin(BizTestSupport.USER_ID));

        HoriLxjClient.loginOut();

        await(() -> !HoriVdoorClient.isSipLogin());
        assertFalse(HoriLxjClient.isLogin(BizTestSupport.USER_ID));
        assertEquals("", HoriConstants.getAccount());
    }

    @Test
    public void openDoorReachesTheDoorStation() {
        // A one-element array lets the callback lambda store the reply, because locals captured by
        // a lambda must be effectively final.
        final OpenDoorMsg[] result = new OpenDoorMsg[1];
        VdoorHelper.openDoor(app, "059190009002", "1", msg -> result[0] = msg);

        await(() -> result[0] != null);
        assertEquals("0", result[0].getCode());
    }

    @Test
    public void makeCallPmnCallsTheOnePropertyOffice() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        PmnDeviceController.makeCallPmn(activity);

        final Intent[] started = new Intent[1];
        // The assignment sits inside the condition because getNextStartedActivity removes the
        // intent from the shadow's queue, so it can be read only once.
        await(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(SipCallActivity.class.getName(), started[0].getComponent().getClassName());
        assertEquals("9100", started[0].getStringExtra("callNum"));
    }

    @Test
    public void configPushRefreshesTheBoundAddresses() {
        BizTestSupport.Callback cb = new BizTestSupport.Callback();
        // The callback is registered before the push so that a reply cannot arrive unobserved. The
        // push injects the packet into the engine's network as if it had been received.
        SipMessageManager.setRequstCallBack(cb);

        SipEngine.get().network().push(new TopPacketElement("SYSTEM_CONFIG_UPDATE"));

        cb.await();
        assertTrue(cb.ok);
        SipMessageManager.releaseRequstCallBack();
    }
}
