/*
 * Checks that picking another area on the area list makes that area the current area and its room
 * the current room, and that the open-door screen shows the new name once it resumes. The test
 * appends an area with one room to whatever AreaRoomHelper already stores. It then opens the door
 * screen and follows the intent that its toolbar title starts into the area list, where it clicks
 * the new row.
 */
package com.ralmenix.lxj.ui;

import android.content.Intent;
import android.widget.ListView;

import com.ralmenix.lxj.R;
import com.ralmenix.lxj.biz.db.bean.Area;
import com.ralmenix.lxj.biz.db.bean.Room;
import com.ralmenix.lxj.biz.db.helper.AreaRoomHelper;
import com.ralmenix.lxj.ui.activity.OpenDoorActivity;
import com.ralmenix.lxj.ui.activity.SelectAreaActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SelectAreaActivityTest extends DoorScreenTestSupport {

    @Test
    public void thePickedAreaBecomesCurrentAndOpenDoorShowsIt() {
        Room room = new Room();
        room.setHouseholdSerial("H0901");
        room.setHouseholdAddress("9栋901");
        Area other = new Area();
        other.setAreaSerial("A009");
        other.setAreaName("松涛小区");
        other.setList(Collections.singletonList(room));
        // The stored list is extended and written back whole, so the existing area stays first and
        // the new one lands at position 1; the count of 2 asserted below shows exactly one area
        // was stored before.
        List<Area> areas = AreaRoomHelper.queryAll();
        areas.add(other);
        AreaRoomHelper.insert(areas);
        ActivityController<OpenDoorActivity> openDoor = Robolectric.buildActivity(OpenDoorActivity.class).setup();
        assertEquals("翠湖小区", openDoor.get().getToolbarTextView().getText().toString());

        openDoor.get().getToolbarTextView().performClick();
        Intent started = shadowOf(openDoor.get()).getNextStartedActivity();
        SelectAreaActivity select = Robolectric.buildActivity(SelectAreaActivity.class, started).setup().get();
        ListView list = (ListView) select.findViewById(R.id.lv_area);
        assertEquals(2, list.getAdapter().getCount());
        // Position 1 is the appended area, and its single room H0901 is what becomes the current
        // room, as the asserts below check.
        list.performItemClick(list.getChildAt(1), 1, 1);

        assertTrue(select.isFinishing());
        assertEquals("A009", AreaRoomHelper.getCurrentAreaSerial());
        assertEquals("H0901", AreaRoomHelper.getCurrentRoomSerial());
        // The toolbar title is read again only after a pause and resume of the door screen, since
        // that round trip is what is expected to refresh it.
        openDoor.pause().resume();
        assertEquals("松涛小区", openDoor.get().getToolbarTextView().getText().toString());
    }
}
