/*
 * Base for door-screen tests. Before each test it starts a PlatformServer, initialises the SDK
 * with replies on the main thread, waits for the synced configuration and logs in. It then runs
 * the SIP service until SIP is logged in and door groups are stored. After each test, releaseSip
 * undoes the SIP side and the server stops; AcctTestSupport reuses releaseSip for its optional SIP
 * runs.
 */
package com.ralmenix.lxj.ui;

import android.app.Application;
import android.content.Intent;

import com.ralmenix.lxj.biz.BizTestSupport;
import com.ralmenix.lxj.biz.db.DoorGuardSortController;
import com.ralmenix.lxj.biz.db.helper.ServerConfigHelper;
import com.ralmenix.vdoor.VdoorKit;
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

import platform.PlatformServer;

import static com.ralmenix.lxj.biz.BizTestSupport.await;
import static org.robolectric.Shadows.shadowOf;

/**
 * The SDK as a host app runs it before opening a door screen: init against the platform
 * stand-in, the user's login, the SIP service it starts (configuration sync, then SIP login).
 */
public abstract class DoorScreenTestSupport {
    protected PlatformServer server;
    protected Application app;

    @Before
    public void loginAndSync() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = PlatformServer.start(0);
        BizTestSupport.init(server);
        BizTestSupport.repliesOnMainThread();
        // Login starts only once the configuration holding outerTalkbackSystemUrl has synced.
        await(() -> ServerConfigHelper.findConfigValue("outerTalkbackSystemUrl", null) != null);
        BizTestSupport.login();
        Intent sip = shadowOf(app).getNextStartedService();
        Robolectric.buildService(VdoorService.class, sip).create().startCommand(0, 1);
        // Both conditions are awaited, so screens built in a test find the door group data already
        // stored.
        await(() -> HoriVdoorClient.isSipLogin() && !DoorGuardSortController.queryDoorGroupData(app).isEmpty());
    }

    @After
    public void release() throws Exception {
        releaseSip(app);
        server.stop();
    }

    /** Stops the SIP service and forgets its singletons, as the next test's new process would. */
    public static void releaseSip(Application app) throws Exception {
        VdoorServiceManager.getInstance().release(app);
        VdoorKit.release();
        // The logout is awaited before the singletons are cleared.
        await(() -> !HoriVdoorClient.isSipLogin());
        // Nulls each static instance field so the next test's getInstance builds new objects; a
        // class without such a field makes this throw NoSuchFieldException.
        for (Class<?> c : new Class<?>[]{SipCallFactory.class, CallNotifier.class, RingtonePlayer.class,
                VdoorServiceManager.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }
}
