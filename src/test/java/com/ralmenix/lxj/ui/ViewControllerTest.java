/*
 * Checks ViewController as the entry to the screens. A CALL_PMN request starts a SIP call, and the
 * colour and notification-icon setters change what later screens and stored preferences show.
 * TALKBACK_RECORD yields a fragment that any AppCompatActivity can host. The setters change shared
 * styles, so resetStyles clears the ThemeStyle and TitleBarStyle singletons after each test,
 * keeping one test's colours out of the next.
 */
package com.ralmenix.lxj.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AppCompatActivity;
import android.widget.RadioButton;

import com.ralmenix.lxj.R;
import com.ralmenix.lxj.ui.activity.HouseholdInviteActivity;
import com.ralmenix.lxj.ui.activity.base.BaseTitleActivity;
import com.ralmenix.lxj.ui.theme.ThemeStyle;
import com.ralmenix.lxj.ui.theme.TitleBarStyle;
import com.ralmenix.vdoor.activity.SipCallActivity;
import com.ralmenix.vdoor.util.SharedPrefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import static com.ralmenix.lxj.ui.AcctTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ViewControllerTest extends DoorScreenTestSupport {

    @After
    public void resetStyles() {
        // Setting the static instance fields to null through reflection makes the styles start
        // over, so the red, blue and green set below cannot leak into later tests in the same run.
        ReflectionHelpers.setStaticField(ThemeStyle.class, "instance", null);
        ReflectionHelpers.setStaticField(TitleBarStyle.class, "instance", null);
    }

    @Test
    public void callPmnCallsThePropertyOffice() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ViewController.getInstance().startActivity(host, ViewController.ViewType.CALL_PMN);
        Intent call = shadowOf(host).getNextStartedActivity();
        assertEquals(SipCallActivity.class.getName(), call.getComponent().getClassName());
        // The SIP screen receives the number to dial in the callNum extra, and CALL_PMN is
        // expected to pass 9100.
        assertEquals("9100", call.getStringExtra("callNum"));
    }

    @Test
    public void settersChangeWhatTheScreensShow() {
        ViewController controller = ViewController.getInstance();
        controller.setTitleTextColor(Color.RED);
        controller.setToolbarColor(Color.BLUE);
        controller.setMainColor(Color.GREEN);
        controller.setNotifiCationIcon(R.drawable.ic_yes, R.drawable.ic_warn);

        BaseTitleActivity manager = open(ViewController.ViewType.HOUSEHOLD_MANAGER);
        assertEquals(Color.RED, manager.getToolbarTextView().getCurrentTextColor());
        assertEquals(Color.BLUE, ((ColorDrawable) manager.getToolbar().getBackground()).getColor());
        click(manager, R.id.btn_invite);
        HouseholdInviteActivity invite = next(manager);
        // The main colour has to reach a screen two steps away, the invite screen opened from the
        // household manager, not only the first screen opened.
        assertEquals(Color.GREEN, ((RadioButton) invite.findViewById(R.id.rdoBtn_relation)).getCurrentTextColor());
        // the large icon first, the small one second
        assertEquals(R.drawable.ic_warn, SharedPrefs.getInt("smallIconId", -1));
        // setNotifiCationIcon stores its arguments under largeIconId and smallIconId in
        // SharedPrefs. Reading with a default of -1 makes a missing key fail both checks.
        assertEquals(R.drawable.ic_yes, SharedPrefs.getInt("largeIconId", -1));
    }

    @Test
    public void talkbackRecordFragmentCanBeEmbedded() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, ViewController.getInstance().createFragment(ViewController.ViewType.TALKBACK_RECORD))
                .commitNow();
        // commitNow attaches the fragment at once, so its empty-list tip can be read straight
        // after with no pending transaction left to run.
        assertEquals("暂无通话记录", text(host, R.id.tv_empty_tips));
    }
}
