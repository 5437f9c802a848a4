/*
 * Test helpers that bring the business layer up against a local PlatformServer and let JUnit drive
 * it synchronously. init resets process-wide statics and then initializes the client, and it must
 * come first in every test. login, Callback and await let a test issue a request and run the
 * Robolectric main looper until the reply lands. log and smsCode capture standard output to pick
 * out values the server prints.
 */
package com.ralmenix.lxj.biz;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.ralmenix.lxj.biz.db.DoorRecordDao;
import com.ralmenix.lxj.biz.db.helper.AreaRoomHelper;
import com.ralmenix.lxj.biz.db.helper.DBHelper;
import com.ralmenix.lxj.biz.db.helper.DoorGroupSortHelper;
import com.ralmenix.lxj.biz.db.helper.ServerConfigHelper;
import com.ralmenix.lxj.biz.http.listener.HttpRequstCallBack;
import com.ralmenix.lxj.biz.httpkit.HttpHandler;
import com.ralmenix.lxj.biz.httpkit.RetrofitManager;
import com.ralmenix.lxj.biz.httpkit.contract.HttpResult;
import com.ralmenix.lxj.biz.utils.PrefsHelper;
import com.ralmenix.vdoortr.core.database.AppContentProvider;
import com.ralmenix.vdoortr.core.database.DatabaseHelper;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import platform.PlatformServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * HoriLxjClient.init for a test against the platform stand-in. A host app initializes once per
 * process, while Robolectric keeps static state between tests, each with a new application: the
 * statics bound to an earlier application (preferences, DAOs, Retrofit, provider authority) are
 * pointed at this one first.
 */
public class BizTestSupport {
    public static final String USER_ID = "10001";

    public static void init(PlatformServer server) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The authority is static, so it outlives each test's application and is assigned again
        // before anything touches the provider.
        AppContentProvider.authority = ".vdoortr.msghandler.appcontentproviderhandler";
        set(DatabaseHelper.class, "instance", null);
        set(HoriLxjClient.class, "mApplication", app);
        set(HoriLxjClient.class, "isLogin", false);
        // Both the preferences and their editor are replaced, so reads and writes through
        // PrefsHelper reach the same file of this application.
        SharedPreferences prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
        set(PrefsHelper.class, "mPref", prefs);
        set(PrefsHelper.class, "mPrefEditor", prefs.edit());
        // The database has to exist before the DAO fields below are taken from its session.
        DBHelper.initDB(app);
        set(ServerConfigHelper.class, "DAO", DBHelper.getDBSession().getServerConfigDao());
        set(AreaRoomHelper.class, "DAO", DBHelper.getDBSession().getAreaDao());
        set(DoorGroupSortHelper.class, "DAO", DBHelper.getDBSession().getDoorGroupSortBeanDao());
        set(DoorRecordDao.class, "instance", null);
        // Reset before init so that init builds its Retrofit afresh for this test's server.
        RetrofitManager.reset();
        // The server was started on a free port, so the port is read back and passed as a string.
        HoriLxjClient.init(app, "127.0.0.1", String.valueOf(server.getPort()));
    }

    /**
     * On a device Retrofit calls back on the main thread, as the screens expect; the JVM platform
     * Retrofit finds here calls back on OkHttp's threads.
     */
    public static void repliesOnMainThread() throws Exception {
        // With main::post as the callback executor, replies are queued on the main looper and only
        // run when a test idles it, for example through await. Must follow init, because it
        // rebuilds from the Retrofit that init set up.
        final Handler main = new Handler(Looper.getMainLooper());
        set(RetrofitManager.class, "retrofit", RetrofitManager.getRetrofit().newBuilder().callbackExecutor(main::post).build());
    }

    /** Logs the one user of the stand-in in and waits for the bound addresses. */
    public static void login() {
        // Waits on the callback first; if login fails, the server's error text becomes the
        // assertion message.
        Callback cb = new Callback();
        HoriLxjClient.startLogin(RuntimeEnvironment.getApplication(), USER_ID, "张三", "13800010001", cb);
        cb.await();
        assertTrue(cb.error, cb.ok);
        // The login callback can arrive before the bound addresses are stored, so this polls until
        // the current room serial matches.
        await(() -> "H0101".equals(AreaRoomHelper.getCurrentRoomSerial()));
    }

    /** Runs the main looper until the condition holds (HTTP replies come on OkHttp threads). */
    public static void await(BooleanSupplier condition) {
        // The deadline is wall-clock time, so ten seconds pass no matter how much looper work runs
        // in between.
        long end = System.currentTimeMillis() + 10000;
        boolean met;
        // The condition is checked before idling, so a condition already met returns at once. met
        // keeps the result that ended the loop, and the final assert uses that result rather than
        // a fresh evaluation.
        while (!(met = condition.getAsBoolean()) && System.currentTimeMillis() < end) {
            // Runs the tasks posted to the main looper, which is where replies land once
            // repliesOnMainThread is in effect.
            shadowOf(getMainLooper()).idle();
            try {
                // The short sleep lets OkHttp threads make progress without a busy spin.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        assertTrue("condition not met in 10 s", met);
    }

    /** Runs the action and returns what the stand-ins print meanwhile. */
    public static String log(Runnable action) {
        // Output still reaches the real console through the tee while a copy is collected.
        PrintStream out = System.out;
        final ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Autoflush on, so each println is pushed into the buffer before the action returns.
        System.setOut(new PrintStream(new TeeStream(out, log), true, StandardCharsets.UTF_8));
        try {
            action.run();
        } finally {
            // Restored in finally so that a failing action does not leave later tests writing into
            // this buffer.
            System.setOut(out);
        }
        return new String(log.toByteArray(), StandardCharsets.UTF_8);
    }

    /** Runs the action and returns the SMS code the stand-in prints for the phone meanwhile. */
    public static String smsCode(String phone, Runnable action) {
        // Takes the first match after the phone number and keeps only its digits.
        Matcher m = Pattern.compile("SMS code for " + phone + ": (\\d+)").matcher(log(action));
        assertTrue("no SMS code in the log", m.find());
        return m.group(1);
    }

    /**
     * Writes a static field by reflection, private ones included. The receiver is null, so the
     * field must be static.
     */
    private static void set(Class<?> cls, String name, Object value) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Collects the outcome of one request, whichever callback it comes to. */
    public static class Callback implements HttpRequstCallBack, HttpHandler.SuccessCallback, HttpHandler.ErrorCallback {
        /**
         * Volatile because OkHttp or main-thread callbacks write the fields while the test thread
         * polls them. done is always written last, so a poller that sees done also sees the other
         * fields.
         */
        public volatile boolean done;
        public volatile boolean ok;
        public volatile String error;
        public volatile HttpResult result;

        /**
         * Plain success callback: only ok and done change.
         */
        @Override
        public void onSuccess() {
            ok = true;
            done = true;
        }

        @Override
        public void onFailure(String error) {
            this.error = error;
            done = true;
        }

        /**
         * ok follows the result's own success flag, so an HTTP reply that carries a business
         * failure counts as not ok. The error is copied in either case.
         */
        @Override
        public void onHttpSuccess(HttpResult result) {
            this.result = result;
            ok = result.isSuccess();
            error = result.getError();
            done = true;
        }

        /**
         * ok stays false, so get() fails with the server's error text.
         */
        @Override
        public void onHttpError(HttpResult result) {
            this.result = result;
            error = result.getError();
            done = true;
        }

        /**
         * Returns this, so a caller can write cb.await().ok when a failure is expected.
         */
        public Callback await() {
            BizTestSupport.await(() -> done);
            return this;
        }

        /**
         * Waits, asserts success, then casts to whatever type the caller assigns to. A wrong type
         * shows up as a ClassCastException at the caller.
         */
        @SuppressWarnings("unchecked")
        public <T> T get() {
            await();
            assertTrue("request failed: " + error, ok);
            return (T) result;
        }
    }

    /**
     * Only the single-byte write is overridden, so array writes from PrintStream go byte by byte
     * through both streams in the same order. It is synchronized so that bytes from concurrent
     * threads enter both streams in one order. An IOException from the console is ignored and
     * capture goes on.
     */
    private static class TeeStream extends OutputStream {
        private final OutputStream a, b;

        TeeStream(OutputStream a, OutputStream b) {
            this.a = a;
            this.b = b;
        }

        @Override
        public synchronized void write(int c) {
            try {
                a.write(c);
            } catch (java.io.IOException ignored) {
            }
            ((ByteArrayOutputStream) b).write(c);
        }
    }
}
