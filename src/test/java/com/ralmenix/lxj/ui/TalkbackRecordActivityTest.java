/*
 * Checks the call-record screen against rows written straight through DoorRecordProvider. It lists
 * every row, narrows them by the answered filter, deletes a selected one, and leaves no content
 * observer behind after a full lifecycle. The insert helper writes the same user, area and
 * terminal each time, so only the answer flag and call time tell rows apart.
 */
package com.ralmenix.lxj.ui;

import android.content.ContentValues;
import android.widget.ListView;

import com.ralmenix.lxj.R;
import com.ralmenix.lxj.biz.db.DoorRecordDao;
import com.ralmenix.lxj.biz.db.DoorRecordProvider;
import com.ralmenix.lxj.ui.activity.TalkbackRecordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TalkbackRecordActivityTest extends DoorScreenTestSupport {

    /**
     * isAnswer is "1" or "0" and callTime is a sortable timestamp string; the three rows inserted
     * below split 2 to 1 on the answer flag.
     */
    private void insert(String isAnswer, String callTime) {
        ContentValues values = new ContentValues();
        values.put("user_id", "lxj10001");
        values.put("area_name", "翠湖小区");
        values.put("terminal_name", "1栋1单元门口机");
        values.put("is_answer", isAnswer);
        values.put("call_time", callTime);
        app.getContentResolver().insert(DoorRecordProvider.getRecordUri(), values);
    }

    @Test
    public void listsFiltersAndDeletesTheInsertedRecords() {
        insert("1", "2026-01-01 08:00:00");
        insert("0", "2026-01-02 08:00:00");
        insert("1", "2026-01-03 08:00:00");
        TalkbackRecordActivity activity = Robolectric.buildActivity(TalkbackRecordActivity.class).setup().get();
        assertEquals(3, ((ListView) activity.findViewById(R.id.list_view)).getAdapter().getCount());

        // This filter keeps the rows whose is_answer is "1", the ones from the 1st and 3rd, so the
        // count drops from 3 to 2.
        activity.findViewById(R.id.ui_rb_type1).performClick();
        ListView answered = (ListView) activity.findViewById(R.id.list_view);
        assertEquals(2, answered.getAdapter().getCount());

        shadowOf(activity).clickMenuItem(R.id.ui_menu_select);
        answered.performItemClick(answered.getChildAt(0), 0, 0);
        // Select mode has to be on before the item click marks row 0, and delete then removes that
        // row from storage as well as from the list. Two rows remain overall, and the only
        // answered one left is from 2026-01-01, so the deleted row was the other answered one.
        shadowOf(activity).clickMenuItem(R.id.ui_menu_delete);

        assertEquals(1, answered.getAdapter().getCount());
        assertEquals(2, DoorRecordDao.getInstance(app).queryRecord("").size());
        assertEquals("2026-01-01 08:00:00", DoorRecordDao.getInstance(app).queryRecord("1").get(0).getCallTime());
    }

    @Test
    public void aScreenStoppedAndStartedAgainKeepsNoObserverAfterDestroy() {
        ActivityController<TalkbackRecordActivity> screen = Robolectric.buildActivity(TalkbackRecordActivity.class).setup();
        // The screen is started and stopped twice before destroy, so every observer it registers
        // on the record URI must also be unregistered, or the list checked below would not be
        // empty.
        screen.pause().stop().restart().start().resume().pause().stop().destroy();
        assertTrue(shadowOf(app.getContentResolver()).getContentObservers(DoorRecordProvider.getRecordUri()).isEmpty());
    }
}
