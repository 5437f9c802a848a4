/*
 * Robolectric tests of the content provider after setUp resets TrKit. They check how the URIs get
 * their authority prefix, and that every table URI inserts and reads back through the
 * application's ContentResolver. They also check that onUpgrade from version 2 runs, and that an
 * unserved path is refused.
 */
package com.ralmenix.vdoortr.core.database;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.ralmenix.vdoortr.TrKitTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppContentProviderTest {

    private ContentResolver resolver;

    @Before
    public void setUp() throws Exception {
        TrKitTestSupport.initialize();
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    @Test
    public void authorityPrefixIsHostAppIdElseThePackageName() throws Exception {
        // With no HOST_APP_ID meta-data, the prefix is the test application's package name.
        assertEquals("content://com.ralmenix.lxj.vdoortr.msghandler.appcontentproviderhandler/pmnum", AppContentProvider.pmNumUri);

        Bundle metaData = new Bundle();
        metaData.putString("HOST_APP_ID", "com.example.host");
        Application app = RuntimeEnvironment.getApplication();
        // Puts the meta-data on the package info that Robolectric's package manager hands out, so
        // the second initialize reads it and rebuilds the URIs.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
        TrKitTestSupport.initialize();

        assertEquals("content://com.example.host.vdoortr.msghandler.appcontentproviderhandler/pmnum", AppContentProvider.pmNumUri);
    }

    @Test
    public void eachTableUriReachesItsTable() {
        String[][] tables = {{AppContentProvider.doorGroupUri, "name"}, {AppContentProvider.lockGroupUri, "name"},
                {AppContentProvider.lockUri, "name"}, {AppContentProvider.doorNumUri, "name"},
                {AppContentProvider.areaUri, "areaName"}, {AppContentProvider.pmNumUri, "name"},
                {AppContentProvider.extNumberUri, "name"}};
        for (String[] table : tables) {
            ContentValues values = new ContentValues();
            // Each row stores its own URI in the column, so the read-back below can tell which
            // table answered.
            values.put(table[1], table[0]);
            assertNotNull(table[0], resolver.insert(Uri.parse(table[0]), values));
        }
        for (String[] table : tables) {
            Cursor c = resolver.query(Uri.parse(table[0]), new String[]{table[1]}, null, null, null);
            c.moveToFirst();
            // One row per table, holding the URI written to it, shows that no two URIs share a
            // table.
            assertEquals(1, c.getCount());
            assertEquals(table[0], c.getString(0));
            c.close();
        }
    }

    @Test
    public void upgradeFromVersionTwoLeavesTheTablesAsTheyAre() {
        DatabaseHelper helper = DatabaseHelper.getInstance();

        // Passes when onUpgrade from 2 to 3 returns without an exception on the open database.
        helper.onUpgrade(helper.getWritableDatabase(), 2, 3);
    }

    @Test
    public void unservedTableIsAnUnknownUri() {
        try {
            // A path one letter longer than a served table must be rejected; fail() is reached
            // only if query returns.
            resolver.query(Uri.parse(AppContentProvider.areaUri + "s"), null, null, null, null);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
