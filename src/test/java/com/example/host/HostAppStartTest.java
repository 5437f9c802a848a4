/*
 * Starts a platform server once for the whole class and launches LauncherActivity under
 * Robolectric. It checks that every ViewController.ViewType name appears on screen. It then checks
 * that signing in as 99999 fails and signing in as the test user succeeds.
 */
package com.example.host;

import com.ralmenix.lxj.biz.BizTestSupport;
import com.ralmenix.lxj.ui.ViewController;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import platform.PlatformServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = HostApp.class)
public class HostAppStartTest {
    private static PlatformServer server;

    @BeforeClass
    public static void startPlatform() throws Exception {
        // The port the server actually bound is read back with getPort and published as
        // platform.port before any test runs.
        server = PlatformServer.start(0);
        System.setProperty("platform.port", String.valueOf(server.getPort()));
    }

    @AfterClass
    public static void stopPlatform() {
        System.clearProperty("platform.port");
        server.stop();
    }

    @Test
    public void launcherOpensAndSignsInAgainstTheStandIn() throws Exception {
        BizTestSupport.repliesOnMainThread();
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        List<String> shown = new ArrayList<>();
        HostAppRun.visibleText(launcher.getWindow().getDecorView(), shown);
        for (ViewController.ViewType type : ViewController.ViewType.values()) {
            assertTrue(type.name(), shown.contains(type.name()));
        }

        // Only the first 16 characters, "Sign-in failed: ", are compared, so the reason after them
        // may vary; a result shorter than 16 characters would throw instead of failing the
        // assertion.
        assertEquals("Sign-in failed: ", HostAppRun.signIn(launcher, "99999", "", "").substring(0, 16));
        // Cleared so that no text from the failed attempt remains before the second sign-in.
        launcher.result.setText("");
        assertEquals("Signed in", HostAppRun.signIn(launcher, BizTestSupport.USER_ID, "", ""));
    }
}
