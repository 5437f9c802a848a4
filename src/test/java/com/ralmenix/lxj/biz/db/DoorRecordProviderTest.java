/*
 * Tests call records written through DoorRecordProvider and read and deleted through
 * DoorRecordDao. setUp stores the current account in preferences, and the DAO returns only that
 * account's records.
 */
package com.ralmenix.lxj.biz.db;

import android.content.ContentValues;

import com.ralmenix.lxj.biz.BizTestSupport;
import com.ralmenix.lxj.biz.db.bean.DoorRecord;
import com.ralmenix.lxj.biz.utils.PrefsHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import platform.PlatformServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DoorRecordProviderTest {
    private PlatformServer server;

    @Before
    public void setUp() throws Exception {
        server = PlatformServer.start(0);
        BizTestSupport.init(server);
        // The record inserted for "other" is left out of every query because of this account.
        PrefsHelper.putString("account", "lxj10001");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Inserts through the ContentResolver, so that the provider's URI and insert path are
     * exercised rather than the DAO.
     */
    private static void insert(String userId, String isAnswer, String callTime) {
        ContentValues values = new ContentValues();
        values.put("user_id", userId);
        values.put("area_name", "翠湖小区");
        values.put("terminal_name", "东大门门口机");
        values.put("is_answer", isAnswer);
        values.put("call_time", callTime);
        RuntimeEnvironment.getApplication().getContentResolver().insert(DoorRecordProvider.getRecordUri(), values);
    }

    @Test
    public void insertedRecordsOfTheAccountAreReturnedAndDeleted() {
        insert("lxj10001", "1", "2026-01-01 08:00:00");
        insert("lxj10001", "0", "2026-01-02 08:00:00");
        insert("lxj10001", "1", "2026-01-03 08:00:00");
        insert("other", "1", "2026-01-04 08:00:00");
        DoorRecordDao dao = DoorRecordDao.getInstance(RuntimeEnvironment.getApplication());

        // An empty filter returns the account's records whatever their answer state, newest call
        // time first.
        List<DoorRecord> all = dao.queryRecord("");
        assertEquals(3, all.size());
        assertEquals("2026-01-03 08:00:00", all.get(0).getCallTime());
        // A filter of "1" keeps only records whose is_answer value is "1".
        assertEquals(2, dao.queryRecord("1").size());
        assertEquals("0", dao.queryRecord("0").get(0).getIsAnswer());

        // Ids are passed as a comma-separated list with a trailing comma; here the two newest
        // records are removed.
        dao.deleteRecord(new StringBuilder().append(all.get(0).getId()).append(",").append(all.get(1).getId()).append(","));

        List<DoorRecord> left = dao.queryRecord("");
        assertEquals(1, left.size());
        // Only the oldest record of the account is left.
        assertEquals("2026-01-01 08:00:00", left.get(0).getCallTime());
    }

    @Test
    public void upgradeKeepsTheTables() {
        // Running onUpgrade from 1 to 2 must leave the tables usable: an insert and a query work
        // afterwards.
        BaseDatabaseHelper helper = new BaseDatabaseHelper(RuntimeEnvironment.getApplication());
        helper.onUpgrade(helper.getWritableDatabase(), 1, 2);
        insert("lxj10001", "1", "2026-01-01 08:00:00");

        assertEquals(1, DoorRecordDao.getInstance(RuntimeEnvironment.getApplication()).queryRecord("").size());
    }
}
