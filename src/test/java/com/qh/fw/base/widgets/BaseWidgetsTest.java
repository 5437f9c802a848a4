/*
 * Builds a HeaderBar from an attribute set made in code and checks its texts, visibility and back
 * behavior. It then drives the 60-second countdown of WhiteVerifyButton by advancing the main
 * looper clock.
 */
package com.qh.fw.base.widgets;

import android.app.Activity;
import android.util.AttributeSet;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import base.libaray.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BaseWidgetsTest {

    @Test
    public void headerBarShowsItsAttributesAndBackFinishesTheActivity() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The attributes come from R.attr rather than from a layout, so the constructor reads
        // titleText, rightText and isShowBack from this set alone.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.titleText, "Doors")
                .addAttribute(R.attr.rightText, "Edit")
                .addAttribute(R.attr.isShowBack, "true")
                .build();
        HeaderBar bar = new HeaderBar(activity, attrs);

        assertEquals("Doors", bar.getTitle().getText().toString());
        assertEquals("Edit", bar.getRightText().getText().toString());
        assertEquals(View.VISIBLE, bar.getRightText().getVisibility());
        assertEquals(View.VISIBLE, bar.getBack().getVisibility());

        // The no-finish case is checked first: once the activity starts finishing it stays
        // finishing, so a later false check would prove nothing.
        bar.setActivityFinish(false);
        bar.getBack().performClick();
        assertFalse(activity.isFinishing());
        bar.setActivityFinish(true);
        bar.getBack().performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void verifyButtonCountsDownAndBecomesClickableAgain() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WhiteVerifyButton button = new WhiteVerifyButton(activity, null);
        // A one-element array lets the anonymous listener increment a count held by this method.
        final int[] clicks = {0};
        button.setOnVerifyBtnClick(new WhiteVerifyButton.OnVerifyBtnClick() {
            @Override
            public void onClick() {
                clicks[0]++;
            }
        });

        button.requestSendVerifyNumber();
        // The callback has already run before the looper is idled, so it is invoked synchronously.
        assertEquals(1, clicks[0]);
        ShadowLooper.idleMainLooper();
        assertEquals("60s ", button.getText().toString());
        assertFalse(button.isEnabled());

        // Another 59 seconds leave the display at 1s; the final second re-enables the button and
        // shows the retry label.
        ShadowLooper.idleMainLooper(59, TimeUnit.SECONDS);
        assertEquals("1s ", button.getText().toString());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(button.isEnabled());
        assertEquals("重获验证码", button.getText().toString());

        // A second request starts again at 60s, which shows the countdown resets rather than
        // carrying on from where it stopped.
        button.requestSendVerifyNumber();
        ShadowLooper.idleMainLooper();
        assertEquals("60s ", button.getText().toString());
    }
}
