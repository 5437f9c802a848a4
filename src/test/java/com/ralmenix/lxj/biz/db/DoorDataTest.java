/*
 * Checks door data read from the local store. setUp starts a server, initializes and logs in. The
 * first test runs the FlowManager sync and then reads groups, lock groups, locks and doors through
 * DoorGuardSortController. The second test round-trips a group sort order through
 * DoorGroupSortHelper.
 */
package com.ralmenix.lxj.biz.db;

import android.app.Application;

import com.ralmenix.lxj.biz.BizTestSupport;
import com.ralmenix.lxj.biz.db.bean.DoorGroupBean;
import com.ralmenix.lxj.biz.db.bean.DoorGroupSortBean;
import com.ralmenix.lxj.biz.db.bean.DoorNumUnit;
import com.ralmenix.lxj.biz.db.bean.LockBean;
import com.ralmenix.lxj.biz.db.bean.LockGroupBean;
import com.ralmenix.lxj.biz.db.helper.DoorGroupSortHelper;
import com.ralmenix.vdoortr.TrKit;
import com.ralmenix.vdoortr.managers.FlowManager;
import com.ralmenix.vdoortr.managers.VdoorDataManager;
import com.ralmenix.vdoortr.models.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import platform.ConfigPlatform;
import platform.PlatformServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DoorDataTest {
    private PlatformServer server;

    @Before
    public void setUp() throws Exception {
        server = PlatformServer.start(0);
        BizTestSupport.init(server);
        BizTestSupport.login();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void doorGuardSortControllerReadsTheSyncedDoorData() {
        // Copy-on-write because the FlowManager callback can add codes on another thread while the
        // test polls.
        final List<Integer> results = new CopyOnWriteArrayList<>();
        // Points TrKit at this test's server through the same config path that the client uses.
        TrKit.setServerUrl("http://127.0.0.1:" + server.getPort() + ConfigPlatform.PATH);
        VdoorDataManager.getManager().saveUser(new User("lxj10001", "pw10001"));
        // Records every status code reported and waits for code 2 before querying the stored data.
        FlowManager.getInstance().start((code, result, message) -> results.add(code));
        BizTestSupport.await(() -> results.contains(2));
        Application app = RuntimeEnvironment.getApplication();

        ArrayList<DoorGroupBean> groups = DoorGuardSortController.queryDoorGroupData(app);
        // The counts below come from the door data this test's server serves, as stored by the
        // sync.
        assertEquals(4, groups.size());
        ArrayList<LockGroupBean> lockGroups = DoorGuardSortController.queryLockGroupData(app, "DG2");
        assertEquals(2, lockGroups.size());
        // Lists the locks of the first lock group of DG2, of which the first has code 9002.
        ArrayList<LockBean> locks = DoorGuardSortController.queryLockData(app, "DG2", lockGroups.get(0).getLockGroupId());
        assertEquals(2, locks.size());
        assertEquals("9002", locks.get(0).getCode());
        List<DoorNumUnit> doors = DoorGuardSortController.queryDoorNums(app, "A001");
        assertEquals(3, doors.size());
        // Only one of the area's three doors has the face function activated.
        assertEquals(1, countActivated(doors));
    }

    private static int countActivated(List<DoorNumUnit> doors) {
        int n = 0;
        for (DoorNumUnit door : doors) if (door.isFaceFunActivated()) n++;
        return n;
    }

    @Test
    public void doorGroupSortHelperKeepsTheOrder() {
        DoorGroupSortBean bean = new DoorGroupSortBean();
        bean.setAccount("lxj10001");
        bean.setAreaSerial("A001");
        bean.setSortIds(Arrays.asList("3", "1", "2"));
        DoorGroupSortHelper.insert(bean);
        // The stored order is returned as inserted, not sorted.
        assertEquals(Arrays.asList("3", "1", "2"), DoorGroupSortHelper.queryByAccountAndSerial("lxj10001", "A001").getSortIds());

        DoorGroupSortBean saved = DoorGroupSortHelper.queryByAccountAndSerial("lxj10001", "A001");
        saved.setSortIds(Arrays.asList("2", "3", "1"));
        // update rewrites the same record; the query below still finds one record, now in the new
        // order.
        DoorGroupSortHelper.update(saved);

        assertEquals(Arrays.asList("2", "3", "1"), DoorGroupSortHelper.queryByAccountAndSerial("lxj10001", "A001").getSortIds());
        // A different area serial matches no record, so the query returns null.
        assertEquals(null, DoorGroupSortHelper.queryByAccountAndSerial("lxj10001", "A002"));
    }
}
