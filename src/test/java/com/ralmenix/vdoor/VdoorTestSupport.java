/*
 * Base for the vdoor kit tests. Each test gets the kit initialised on the Robolectric application
 * with camera and audio permissions granted, a far-end listener on the SIP engine that records
 * closed calls, and a default uncaught-exception handler that collects what engine threads throw.
 * releaseKit undoes this in reverse order, waits for the SIP logout, clears the singletons' static
 * instance fields and fails the test if any callback threw. The helpers let subclasses run the
 * service the client started, log in directly, fetch the started call screen, find broadcasts by
 * action suffix, and poll a condition while idling the main looper.
 */
package com.ralmenix.vdoor;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.ndk.hlsip.bean.SipMediaInfo;
import com.ndk.hlsip.core.SipEngine;
import com.ndk.hlsip.listener.OnSipCallListener;
import com.ralmenix.vdoor.activity.SipCallActivity;
import com.ralmenix.vdoor.call.SipCallFactory;
import com.ralmenix.vdoor.client.HoriVdoorClient;
import com.ralmenix.vdoor.notify.CallNotifier;
import com.ralmenix.vdoor.notify.RingtonePlayer;
import com.ralmenix.vdoor.service.VdoorService;
import com.ralmenix.vdoor.service.VdoorServiceManager;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts the kit on the Robolectric application and takes it down again between tests. */
public abstract class VdoorTestSupport {
    protected Application app;
    /**
     * The engine's network handle. Tests use it to call in, hang up and set how long the far end
     * takes to answer, which startKit sets to 1000 and tests may change.
     */
    protected SipEngine.Network network = SipEngine.get().network();
    /** The calls the far end saw closed. */
    protected final List<Integer> closed = new CopyOnWriteArrayList<>();
    /**
     * Only onCallClose records anything. The other callbacks are empty, so the listener observes
     * calls without acting on them.
     */
    private final OnSipCallListener farEnd = new OnSipCallListener() {
        @Override public void onCallClose(int handle) { closed.add(handle); }
        @Override public void onNewCall(int handle, String num, int type) { }
        @Override public void onCallRinging(int handle, String result) { }
        @Override public void onCallAccepted(int handle, String result, String operateId) { }
        @Override public void onOpenMedia(int handle, SipMediaInfo sipMediaInfo) { }
        @Override public void onCloseMedia(int handle) { }
        @Override public void onCallTimeout(int handle) { }
        @Override public void onCallRefused(int handle, String code) { }
        @Override public void onCallCancel(int handle) { }
    };

    /** What the SIP engine's callbacks threw: on a device, each a crash. */
    private final List<Throwable> crashes = new CopyOnWriteArrayList<>();
    /**
     * The default handler in place before the test, put back in releaseKit.
     */
    private Thread.UncaughtExceptionHandler handler;

    @Before
    public void startKit() {
        handler = Thread.getDefaultUncaughtExceptionHandler();
        // Exceptions on any thread without its own handler now land in crashes instead of being
        // lost, so a failing engine callback fails the test at teardown.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.MODIFY_AUDIO_SETTINGS);
        VdoorKit.init(app);
        network.setAnswerDelay(1000);
        // Registered last and removed first in releaseKit, so it sees only the calls made during
        // the test body.
        SipEngine.get().addOnSipCallListener(farEnd);
    }

    @After
    public void releaseKit() throws Exception {
        SipEngine.get().removeOnSipCallListener(farEnd);
        VdoorServiceManager.getInstance().release(app);
        VdoorKit.release();
        // Teardown waits for the logout, so the next test does not start while this one's SIP
        // session is still logged in.
        waitFor(() -> !HoriVdoorClient.isSipLogin());
        // The singletons keep the previous test's application and call manager.
        for (Class<?> c : new Class<?>[]{SipCallFactory.class, CallNotifier.class, RingtonePlayer.class,
                VdoorServiceManager.class}) {
            // Reflection sets each private static field to null. getDeclaredField throws if a
            // class has no field of that name, which fails the teardown.
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        // The previous handler is restored before the crash assertion, so a failed assertion does
        // not leave the collecting handler installed.
        Thread.setDefaultUncaughtExceptionHandler(handler);
        assertTrue("callbacks crashed: " + crashes, crashes.isEmpty());
    }

    /** Runs the service the client asked for, as the system would. */
    protected void runStartedService() {
        // Each call takes the next start intent the application recorded. startCommand passes
        // flags 0 and start id 1.
        Intent intent = shadowOf(app).getNextStartedService();
        Robolectric.buildService(VdoorService.class, intent).create().startCommand(0, 1);
    }

    /** Logs in to SIP directly (no configuration sync). */
    protected void loginDirect() throws Exception {
        // With Tr069 off, the client logs in to SIP straight from these fields and skips the
        // settings sync that HoriVdoorClientTest drives through PlatformServer.
        new HoriVdoorClient.Builder().setServerUrl("127.0.0.1").setPort(5060).setAccount("8001")
                .setPassword("sip8001").setNeedTr069(false).build().startServiceLogin();
        runStartedService();
        // Login completes asynchronously, so the flag is polled.
        waitFor(HoriVdoorClient::isSipLogin);
    }

    /** The call screen the code started, created and shown. */
    protected SipCallActivity callScreen() throws Exception {
        // A one-element array lets the lambda keep the intent it found.
        final Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        // setup creates, starts, resumes and shows the activity with the intent the code started.
        return Robolectric.buildActivity(SipCallActivity.class, started[0]).setup().get();
    }

    protected static Fragment shown(SipCallActivity screen) {
        // Idling first runs pending fragment transactions, so the fragment returned is the current
        // one.
        shadowOf(Looper.getMainLooper()).idle();
        return screen.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** The broadcasts sent with action "<package>.<suffix>". */
    protected List<Intent> sent(String suffix) {
        List<Intent> found = new ArrayList<>();
        List<Intent> all = shadowOf(app).getBroadcastIntents();
        // A synchronized list that the SIP engine's thread adds to meanwhile: iterate under its lock.
        synchronized (all) {
            for (Intent i : all) {
                // The expected action is package name, a dot and the suffix, the same form
                // VdoorControllerReceiverTest uses when sending.
                if ((app.getPackageName() + "." + suffix).equals(i.getAction())) found.add(i);
            }
        }
        return found;
    }

    /** Idles the main looper until the condition holds, for 10 s at most. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is ten seconds from now. A condition already true returns without idling. A
        // condition that never holds fails on the first check after the deadline.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            // The 10 ms pause lets the engine's threads make progress between polls.
            Thread.sleep(10);
        }
    }
}
