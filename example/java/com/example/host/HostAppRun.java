/*
 * Drives the host app end to end in one JUnit test under Robolectric. The class hooks start
 * PlatformServer on the port HostApp connects to and stop it after the test. run builds
 * LauncherActivity, signs in through its fields, runs the services queued by the sign-in, then
 * clicks each ViewType button and builds whatever activity that click queued. Robolectric queues
 * started intents without launching them, so this class turns each one into a real service or
 * activity, and settle pumps the main looper so asynchronous replies are delivered.
 */
package com.example.host;

import android.Manifest;
import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ralmenix.lxj.biz.BizTestSupport;
import com.ralmenix.lxj.ui.ViewController;
import com.ralmenix.lxj.ui.activity.base.BaseTitleActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import platform.PlatformServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start: starts the platform stand-in and runs the host app under Robolectric, which
 * plays the Android device. It signs in with the user of -Dstart.user, then opens each
 * ViewController screen in turn and prints what it shows. Its name keeps it out of `mvn test`.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApp.class)
public class HostAppRun {
    private static PlatformServer server;

    @BeforeClass
    public static void startPlatform() throws Exception {
        // Reads the same property and default as HostApp; a value that is not a number makes
        // Integer.parseInt throw and the class fails before any test runs.
        server = PlatformServer.start(Integer.parseInt(System.getProperty("platform.port", HostApp.DEFAULT_PORT)));
    }

    @AfterClass
    public static void stopPlatform() {
        server.stop();
    }

    @Test
    public void run() throws Exception {
        BizTestSupport.repliesOnMainThread();
        // a normal permission of the manifest, which the device grants at install
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MODIFY_AUDIO_SETTINGS);
        // setup() takes the activity through create, start and resume, so its views exist before
        // button() searches them.
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        print("Launcher", launcher);

        // The user id defaults to 10001, and the name and phone are sent as empty strings.
        String result = signIn(launcher, System.getProperty("start.user", "10001"), "", "");
        System.out.println("== Login: " + result);
        // This has to come after signIn, because the sign-in is what queues the services.
        runStartedServices();
        // Pumps the main looper for about three seconds so replies that follow the sign-in arrive
        // before any screen opens.
        settle(3000);

        // LauncherActivity made one button for each ViewType, with the constant's name as its
        // text, so button() finds it under that name.
        for (ViewController.ViewType type : ViewController.ViewType.values()) {
            button(launcher, type.name()).performClick();
            // Takes the intent that the click queued, if there was one; null means the click
            // started no activity.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null) {
                System.out.println("== " + type + ": no screen");
                continue;
            }
            // The intent must name its component class, and that class must be an Activity, or
            // getComponent() or asSubclass fails.
            Activity screen = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            settle(1500);
            // Screens based on BaseTitleActivity show their title in the toolbar text view rather
            // than the window title.
            CharSequence title = screen instanceof BaseTitleActivity
                    ? ((BaseTitleActivity) screen).getToolbarTextView().getText() : screen.getTitle();
            print(type + ": " + screen.getClass().getSimpleName() + ", title \"" + title + "\"", screen);
            screen.finish();
        }
    }

    /** Fills the launcher's sign-in fields, taps sign in and waits for its result line. */
    static String signIn(LauncherActivity launcher, String userId, String userName, String userPhone) {
        launcher.userId.setText(userId);
        launcher.userName.setText(userName);
        launcher.userPhone.setText(userPhone);
        button(launcher, "Sign in").performClick();
        // Both callbacks in LauncherActivity write non-empty text, so the wait ends on success or
        // on failure.
        BizTestSupport.await(() -> launcher.result.getText().length() > 0);
        return launcher.result.getText().toString();
    }

    /** The device runs the services the SDK asked for (the SIP service after sign-in). */
    static void runStartedServices() throws Exception {
        Intent intent;
        // Each getNextStartedService call removes the intent from the queue, so the loop ends once
        // every queued service has been built.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            // Runs create and then onStartCommand with flags 0 and start id 1, as the system would
            // for a freshly started service.
            Robolectric.buildService(Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class),
                    intent).create().startCommand(0, 1);
        }
    }

    /**
     * Loops until the deadline, running the main-looper tasks that are due and sleeping 20 ms
     * between rounds so background threads can post more work; 1500 ms gives about 75 rounds.
     */
    private static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    private static Button button(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches any view whose text contains the search text, ignoring
        // case, so the loop below keeps only a Button whose text matches exactly.
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (view instanceof Button && text.contentEquals(((Button) view).getText())) return (Button) view;
        }
        // Reached when no Button has exactly this text.
        throw new IllegalStateException("no button " + text);
    }

    private static void print(String title, Activity activity) {
        System.out.println("== " + title);
        List<String> lines = new ArrayList<>();
        visibleText(activity.getWindow().getDecorView(), lines);
        for (String line : lines) System.out.println("   " + line);
    }

    /**
     * Walks the view tree depth-first, parent before children, and collects one line for each
     * visible TextView that has text.
     */
    static void visibleText(View view, List<String> lines) {
        // An invisible or gone view is skipped along with all of its children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // An empty EditText shows its hint instead, so the sign-in fields still appear in the
            // printout.
            if (text.length() == 0 && view instanceof EditText) text = ((EditText) view).getHint();
            // Newlines become spaces so that each view prints as a single line.
            if (text != null && text.length() > 0) lines.add(text.toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) visibleText(group.getChildAt(i), lines);
        }
    }
}
