/*
 * Drives sign-in and configuration sync end to end against a local PlatformServer, with TrKit
 * pointed at its URL. A test saves a User and starts FlowManager with a callback that appends each
 * result code to results. It then pumps the Robolectric main looper while HTTP runs on other
 * threads, until the awaited code appears or ten seconds pass. Table contents are counted back
 * through the content provider. The heartbeat and RequestSender tests feed the same list through
 * record callbacks.
 */
package com.ralmenix.vdoortr.managers;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.ralmenix.vdoortr.TrKit;
import com.ralmenix.vdoortr.TrKitTestSupport;
import com.ralmenix.vdoortr.core.TRServiceReceiver;
import com.ralmenix.vdoortr.core.http.RequestSender;
import com.ralmenix.vdoortr.core.transport.HeartbeatController;
import com.ralmenix.vdoortr.models.SipConfiguration;
import com.ralmenix.vdoortr.models.User;
import com.ralmenix.vdoortr.models.request.AuthcodeRequest;
import com.ralmenix.vdoortr.net.ResultCallback;
import com.ralmenix.vdoortr.sip.SslUtil;
import com.ralmenix.vdoortr.sip.XmlUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import platform.ConfigPlatform;
import platform.PlatformServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FlowManagerTest {

    /**
     * Must match the authority TrKit builds from the test package when no HOST_APP_ID is set;
     * count() appends a table name.
     */
    private static final String PROVIDER = "content://com.ralmenix.lxj.vdoortr.msghandler.appcontentproviderhandler/";

    private PlatformServer server;
    /**
     * Callbacks may add to it from other threads while the test thread polls it, hence a
     * thread-safe list.
     */
    private final List<Integer> results = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        TrKitTestSupport.initialize();
        // Port 0 lets the system choose a free port, which is read back for the URL.
        server = PlatformServer.start(0);
        TrKit.setServerUrl(url(server.getPort()));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void signInAndSyncStoreTheConfiguration() throws Exception {
        sync("pw10001", 2);

        // Codes in reporting order; sync returned once 2 appeared, so a later code would not be in
        // the list yet.
        assertEquals(Arrays.asList(1, 5, 2), results);
        // Index 2 is the third broadcast sent, which must carry the final code 2 under CODE_NAME
        // with the receiver's action.
        Intent last = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(2);
        assertEquals(TRServiceReceiver.getReceiverAction(), last.getAction());
        assertEquals(2, last.getIntExtra("CODE_NAME", 0));
        SipConfiguration sip = VdoorDataManager.getManager().getSipConfiguration();
        assertEquals("8001", sip.getSipAccount());
        assertEquals("sip8001", sip.getSipPassword());
        assertEquals("127.0.0.1", sip.getSipDomain());
        assertEquals("5060", sip.getSipProxyPort());
        assertEquals("256", sip.getCifRate());
        // two door groups, and one of its own for each single lock of the door
        assertEquals(4, count("doorgroup"));
        assertEquals(3, count("lockgroup"));
        assertEquals(6, count("lock"));
        assertEquals(3, count("doornum"));
        assertEquals(1, count("pmnum"));
        // Number 9002 resolves to two lines joined by a newline, and 9100 counts for isPmnDevice
        // but not for isDoorDevice.
        assertEquals("翠湖小区\n东大门门口机", DeviceLookup.getInstance().resolveCaller("9002"));
        assertTrue(DeviceLookup.getInstance().isPmnDevice("9100"));
        assertFalse(DeviceLookup.getInstance().isDoorDevice("9100"));
    }

    @Test
    public void wrongPasswordFailsSignIn() throws Exception {
        // sync waits for 3, and the list then shows that no other code came before it.
        sync("wrong", 3);

        assertEquals(Arrays.asList(3), results);
    }

    @Test
    public void secondSyncAtTheSameVersionIsCurrent() throws Exception {
        sync("pw10001", 2);
        // Cleared so the assertion below sees only the second run's codes.
        results.clear();

        sync("pw10001", 2);

        // 5 first: the SIP settings are complete now, so sign-in logs in to SIP at once
        assertEquals(Arrays.asList(5, 1, 7, 2), results);
    }

    @Test
    public void changedServerUrlEmptiesTheTablesAndTheNewPlatformRefillsThem() throws Exception {
        sync("pw10001", 2);
        PlatformServer other = PlatformServer.start(0);

        // Switching the URL alone, before any request, must empty the tables and the lookup.
        TrKit.setServerUrl(url(other.getPort()));

        assertEquals(0, count("doornum"));
        assertEquals(0, count("doorgroup"));
        assertFalse(DeviceLookup.getInstance().isPmnDevice("9100"));
        results.clear();
        sync("pw10001", 2);
        // Stopped here because tearDown stops only the field server.
        other.stop();
        assertEquals(3, count("doornum"));
    }

    @Test
    public void failedRequestIsSentAgain() throws Exception {
        int port = server.getPort();
        // With the server down, the flow's requests fail; the same port is reused so that the
        // retry reaches the restarted server.
        server.stop();
        VdoorDataManager.getManager().saveUser(new User("lxj10001", "pw10001"));
        FlowManager.getInstance().start((code, result, message) -> results.add(code));
        // the heartbeat schedules its retry on the main looper once the request has failed twice
        awaitRetry();
        server = PlatformServer.start(port);

        // Advancing the looper clock by 30 s runs the scheduled retry without waiting in real
        // time.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(30));

        await(2);
        assertEquals(Arrays.asList(1, 5, 2), results);
    }

    @Test
    public void pendingRequestIsRetriedWithItsCallbackAfterAnEarlierOneSucceeded() throws Exception {
        HeartbeatController heartbeat = new HeartbeatController();
        String request = "<message>" + XmlUtil.toXml(new AuthcodeRequest()) + "</message>";
        heartbeat.startHeartbeat("first", request, record(1));
        // The first request was started while the URL named the server, and the test expects it to
        // report 1. The second goes to port 1, where nothing listens, so it is left waiting for a
        // retry.
        TrKit.setServerUrl(url(1));
        heartbeat.startHeartbeat("second", request, record(2));
        await(1);
        awaitRetry();
        // The URL is restored before the clock moves, so the retry of the second request can
        // succeed and report 2 through the callback it started with.
        TrKit.setServerUrl(url(server.getPort()));

        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(30));

        await(2);
    }

    @Test
    public void eachSenderPostsToItsOwnUrlAsOftenAsAskedAndReportsAnErrorStatus() throws Exception {
        RequestSender sender = new RequestSender(url(server.getPort()));
        // The same server with path /none; its error status must arrive as onFailure, which record
        // turns into -2.
        RequestSender missing = new RequestSender("http://127.0.0.1:" + server.getPort() + "/none");

        sender.sendModel(new AuthcodeRequest(), record(1));
        await(1);
        // Clearing lets the second await(1) prove that the sender posted again, rather than seeing
        // the first result.
        results.clear();
        sender.sendModel(new AuthcodeRequest(), record(1));
        await(1);
        missing.sendModel(new AuthcodeRequest(), record(2));
        await(-2);
    }

    @Test
    public void brokenConfigurationFailsTheSync() throws Exception {
        // Answers the config download with truncated XML and any other request with a complete
        // reply, so only the configuration step breaks.
        server.http().createContext("/broken", exchange -> {
            String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] reply = (request.contains("MobileDownloadConfigRequest") ? "<message><VERSION>9</VERSION><ENTRY"
                    : "<message><safeCode>s</safeCode><faultCode>0</faultCode><upgradeStatus>1</upgradeStatus></message>").getBytes();
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        TrKit.setServerUrl("http://127.0.0.1:" + server.getPort() + "/broken");

        sync("pw10001", 4);

        // 1 is reported, then 4 when the cut-off configuration cannot be read.
        assertEquals(Arrays.asList(1, 4), results);
    }

    @Test
    public void installedSslContextRejectsAServerCertificateNobodyIssued() throws Exception {
        // keytool from the running JDK writes a self-signed key pair, so no certificate authority
        // has issued the server's certificate.
        String store = Files.createTempDirectory("tls") + "/server.p12";
        new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keystore", store,
                "-storepass", "secret", "-keyalg", "RSA", "-dname", "CN=127.0.0.1").start().waitFor();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        keys.load(new FileInputStream(store), "secret".toCharArray());
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, "secret".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        SSLServerSocket listener = (SSLServerSocket) tls.getServerSocketFactory().createServerSocket(0);
        // Accepts one connection and starts the handshake; server-side errors are ignored, since
        // only the client's outcome is tested.
        new Thread(() -> {
            try (SSLSocket s = (SSLSocket) listener.accept()) {
                s.startHandshake();
            } catch (Exception ignored) {
            }
        }).start();
        // Saved because installDefaultTrust changes the JVM-wide default factory used below; the
        // finally block restores it for later tests.
        SSLSocketFactory before = HttpsURLConnection.getDefaultSSLSocketFactory();
        SslUtil.installDefaultTrust();
        try (SSLSocket client = (SSLSocket) HttpsURLConnection.getDefaultSSLSocketFactory().createSocket("127.0.0.1", listener.getLocalPort())) {
            // Must throw SSLHandshakeException; fail() is reached only if the self-signed
            // certificate was accepted.
            client.startHandshake();
            fail();
        } catch (SSLHandshakeException expected) {
        } finally {
            HttpsURLConnection.setDefaultSSLSocketFactory(before);
            listener.close();
        }
    }

    /** A request callback that adds code on success and -code on failure. */
    private ResultCallback record(int code) {
        return new ResultCallback() {
            @Override
            public void onSuccess(String response) {
                results.add(code);
            }

            @Override
            public void onFailure(String reason, Exception e) {
                results.add(-code);
            }
        };
    }

    /** Runs the main looper until a heartbeat has scheduled its retry. */
    private void awaitRetry() throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // The next scheduled task time is zero while nothing is scheduled. The loop ends once a
        // retry is queued or ten seconds pass, and unlike await it asserts nothing on timeout.
        while (shadowOf(getMainLooper()).getNextScheduledTaskTime().equals(Duration.ZERO) && System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private void sync(String password, int lastResult) throws InterruptedException {
        VdoorDataManager.getManager().saveUser(new User("lxj10001", password));
        FlowManager.getInstance().start((code, result, message) -> results.add(code));
        await(lastResult);
    }

    /** Runs the main looper until the flow reports that result (HTTP runs on AsyncTask threads). */
    private void await(int result) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // Idling runs what other threads posted to the main looper; the 10 ms sleep gives them
        // time to post.
        while (!results.contains(result) && System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        // On timeout, the message lists the codes seen so far.
        assertTrue("result " + result + " in " + results, results.contains(result));
    }

    private int count(String table) {
        // A null projection asks for all columns; only the row count is used.
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(Uri.parse(PROVIDER + table), null, null, null, null);
        int count = c.getCount();
        c.close();
        return count;
    }

    private static String url(int port) {
        return "http://127.0.0.1:" + port + ConfigPlatform.PATH;
    }
}
