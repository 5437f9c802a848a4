/*
 * Tests the screen that edits a household's time window and switch. A row is read from a freshly
 * built screen, two time pickers set the window and the switch sends it. A second screen built
 * from scratch then shows what was saved.
 */
package com.ralmenix.lxj.ui;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmenix.lxj.R;
import com.ralmenix.lxj.ui.activity.ForbidenSettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.ralmenix.lxj.biz.BizTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ForbidenSettingsActivityTest extends DoorScreenTestSupport {

    /**
     * Builds a new screen on each call and waits until its list shows exactly one row.
     */
    private View row() {
        ForbidenSettingsActivity activity = Robolectric.buildActivity(ForbidenSettingsActivity.class).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.lv_area_rooms);
        await(() -> list.getChildCount() == 1);
        return list.getChildAt(0);
    }

    private static void pick(int hour, int minute) {
        // Expects the latest dialog to be a time picker; updateTime followed by the positive
        // button confirms it as a user would.
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(hour, minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void showsTheHouseholdAndChangesItsWindow() {
        View row = row();
        final TextView time = (TextView) row.findViewById(R.id.ui_tv_time);
        assertEquals("1栋1单元101", ((TextView) row.findViewById(R.id.ui_tv_name)).getText().toString());

        // The first pick sets the start and the second the end, giving 22:00 and then 07:30 in the
        // row's text.
        time.performClick();
        pick(22, 0);
        pick(7, 30);
        await(() -> "22:00-07:30".equals(time.getText().toString()));
        row.findViewById(R.id.ui_cb_switch).performClick();
        // The request's loading view closes with the platform's reply.
        await(() -> !ShadowDialog.getLatestDialog().isShowing());

        // A new screen is built, so the asserted values come from what was saved, not from the old
        // views.
        View reopened = row();
        assertEquals("22:00-07:30", ((TextView) reopened.findViewById(R.id.ui_tv_time)).getText().toString());
        assertTrue(((CheckBox) reopened.findViewById(R.id.ui_cb_switch)).isChecked());
    }
}
