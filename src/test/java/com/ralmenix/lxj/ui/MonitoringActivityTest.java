/*
 * Tests the monitoring list of door stations on top of the door-screen setup. It counts the
 * stations and checks that one with face recognition is refused with a toast and starts nothing.
 * It also checks that tapping another station starts a SIP call screen.
 */
package com.ralmenix.lxj.ui;

import android.widget.ListView;

import com.ralmenix.lxj.R;
import com.ralmenix.lxj.biz.db.bean.DoorNumUnit;
import com.ralmenix.lxj.ui.activity.MonitoringActivity;
import com.ralmenix.vdoor.activity.SipCallActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.ralmenix.lxj.biz.BizTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MonitoringActivityTest extends DoorScreenTestSupport {

    /**
     * Finds an item by name in the adapter; a missing name fails the test with that name as the
     * message.
     */
    private static int positionOf(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((DoorNumUnit) list.getAdapter().getItem(i)).getName())) return i;
        }
        throw new AssertionError(name);
    }

    @Test
    public void listsTheAreasDoorStationsAndATapStartsAMonitorCall() {
        MonitoringActivity activity = Robolectric.buildActivity(MonitoringActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.lv_door_datas);
        assertEquals(3, list.getAdapter().getCount());

        // A station with face recognition on, in an area with 24-hour face recognition: refused.
        int face = positionOf(list, "东大门门口机");
        // The position doubles as the row id. getChildAt(position) matches the item only while the
        // list starts at its first item, as it does here with all three rows laid out.
        list.performItemClick(list.getChildAt(face), face, face);
        assertEquals("该设备已开启24小时人脸识别，暂不支持远程监控功能", ShadowToast.getTextOfLatestToast());
        // Null shows that the refusal started no activity.
        assertNull(shadowOf(app).getNextStartedActivity());

        int unit = positionOf(list, "1栋1单元门口机");
        list.performItemClick(list.getChildAt(unit), unit, unit);
        // Peek first because the call screen starts asynchronously; the get on the next line then
        // consumes it.
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(SipCallActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
