/*
 * Checks that the room picker hands the chosen room back to its caller. After the expandable list
 * fills, the test clicks the first room of the first area and presses the confirm button. The
 * screen must then finish with RESULT_OK and carry that room's household serial and address as
 * extras.
 */
package com.ralmenix.lxj.ui;

import android.app.Activity;
import android.content.Intent;
import android.widget.ExpandableListView;

import com.ralmenix.lxj.R;
import com.ralmenix.lxj.biz.db.bean.Room;
import com.ralmenix.lxj.ui.activity.SelectRoomActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.ralmenix.lxj.biz.BizTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SelectRoomActivityTest extends DoorScreenTestSupport {

    @Test
    public void returnsTheChosenRoom() {
        SelectRoomActivity activity = Robolectric.buildActivity(SelectRoomActivity.class, new Intent()).setup().get();
        final ExpandableListView rooms = (ExpandableListView) activity.findViewById(R.id.lv_area_room);
        // The adapter fills asynchronously, so the test waits until at least two rows, the area
        // header and one room, are laid out before touching row 1.
        await(() -> rooms.getExpandableListAdapter() != null && rooms.getChildCount() > 1);

        // Row 0 is the first area, row 1 its first room.
        Room chosen = (Room) rooms.getExpandableListAdapter().getChild(0, 0);
        rooms.performItemClick(rooms.getChildAt(1), 1, rooms.getItemIdAtPosition(1));
        // The item click only marks the room; the confirm button is what sets the result read
        // below.
        activity.findViewById(R.id.btn_selected).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(chosen.getHouseholdSerial(), result.getStringExtra("householdSerial"));
        assertEquals(chosen.getHouseholdAddress(), result.getStringExtra("householdAddress"));
    }
}
