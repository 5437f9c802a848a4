/*
 * Gives each test a fresh TrKit setup: it restores the bare authority suffix, nulls
 * DatabaseHelper's private static singleton, then initializes TrKit with the current Robolectric
 * application.
 */
package com.ralmenix.vdoortr;

import com.ralmenix.vdoortr.core.database.AppContentProvider;
import com.ralmenix.vdoortr.core.database.DatabaseHelper;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * TrKit.initialize for a test: a host app initializes once per process, while Robolectric keeps
 * static state between the tests of a sandbox, each with a new application. So the provider's
 * authority prefix and the database helper of the previous test are dropped first.
 */
public class TrKitTestSupport {

    public static void initialize() throws Exception {
        AppContentProvider.authority = ".vdoortr.msghandler.appcontentproviderhandler";
        // getDeclaredField reaches the private field; set(null, null) works because the field is
        // static.
        Field instance = DatabaseHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        TrKit.initialize(RuntimeEnvironment.getApplication());
    }
}
