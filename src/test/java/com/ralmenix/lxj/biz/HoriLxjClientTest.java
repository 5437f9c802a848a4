/*
 * End-to-end tests of HoriLxjClient against a fresh PlatformServer on a free port for each test.
 * They cover the config fetch at init, switching servers, login storing the session and starting
 * the SIP service, logout, an unknown user, token renewal, and TokenInterceptor letting other
 * traffic through. setUp starts the server before BizTestSupport.init, and tearDown stops it.
 */
package com.ralmenix.lxj.biz;

import android.content.Intent;

import com.ralmenix.lxj.biz.bean.Forbiden;
import com.ralmenix.lxj.biz.db.helper.AreaRoomHelper;
import com.ralmenix.lxj.biz.db.helper.ServerConfigHelper;
import com.ralmenix.lxj.biz.http.HttpHelper;
import com.ralmenix.lxj.biz.http.response.ForbidenResponse;
import com.ralmenix.lxj.biz.httpkit.interceptor.TokenInterceptor;
import com.ralmenix.lxj.biz.utils.HoriConstants;
import com.ralmenix.lxj.biz.utils.PrefsHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import platform.ConfigPlatform;
import platform.PlatformServer;

import static com.ralmenix.lxj.biz.BizTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HoriLxjClientTest {
    private PlatformServer server;

    @Before
    public void setUp() throws Exception {
        server = PlatformServer.start(0);
        BizTestSupport.init(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The value expected under outerTalkbackSystemUrl. It holds the server's own port, so
     * comparing against it tells which server the stored config came from.
     */
    private static String configUrl(PlatformServer server) {
        return "http://127.0.0.1:" + server.getPort() + ConfigPlatform.PATH;
    }

    @Test
    public void initFetchesAndStoresTheServerConfig() {
        // The config is fetched asynchronously after init, so the test polls until it is stored.
        await(() -> configUrl(server).equals(ServerConfigHelper.findConfigValue("outerTalkbackSystemUrl", null)));
    }

    @Test
    public void setHoriServerUrlSwitchesServer() throws Exception {
        // A second server on another free port, stopped in finally even when an assertion fails.
        PlatformServer other = PlatformServer.start(0);
        try {
            BizTestSupport.Callback cb = new BizTestSupport.Callback();
            HoriLxjClient.setHoriServerUrl(RuntimeEnvironment.getApplication(), "127.0.0.1", String.valueOf(other.getPort()), cb);
            cb.await();

            assertTrue(cb.ok);
            assertEquals(String.valueOf(other.getPort()), HoriLxjClient.getCurrentServerPort());
            // The config is fetched again, now from the new server.
            assertEquals(configUrl(other), ServerConfigHelper.findConfigValue("outerTalkbackSystemUrl", null));
        } finally {
            other.stop();
        }
    }

    @Test
    public void startLoginStoresTheSessionStartsSipAndRefreshesTheAddresses() {
        // Waits for the config first, because the SIP service intent carries the server URL taken
        // from it.
        await(() -> ServerConfigHelper.findConfigValue("outerTalkbackSystemUrl", null) != null);
        BizTestSupport.login();

        assertEquals("lxj10001", HoriConstants.getAccount());
        assertFalse(HoriConstants.getToken().isEmpty());
        assertTrue(HoriConstants.isTalkbackOpen());
        // Robolectric records started services; the first one started after login is the SIP
        // service with the session credentials.
        Intent sip = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("lxj10001", sip.getStringExtra("userAccount"));
        assertEquals("pw10001", sip.getStringExtra("userPassword"));
        assertEquals(configUrl(server), sip.getStringExtra("serverUrl"));
        assertEquals("A001", AreaRoomHelper.getCurrentAreaSerial());
        assertEquals("1栋1单元101", AreaRoomHelper.getCurrentRoomAddress());
    }

    @Test
    public void loginOutClearsTheSession() {
        BizTestSupport.login();
        HoriLxjClient.loginOut();

        // Logout leaves an empty token, not null.
        assertEquals("", HoriConstants.getToken());
    }

    @Test
    public void unknownUserFailsLogin() {
        BizTestSupport.Callback cb = new BizTestSupport.Callback();
        HoriLxjClient.startLogin(RuntimeEnvironment.getApplication(), "99999", "nobody", "13000000000", cb);
        cb.await();

        assertFalse(cb.ok);
        // The server's error text is passed through unchanged to onFailure.
        assertEquals("用户不存在", cb.error);
        assertFalse(HoriLxjClient.isLogin("99999"));
    }

    @Test
    public void invalidTokenIsRenewedAndTheCallRetriedEachTime() {
        BizTestSupport.login();
        HttpHelper http = new HttpHelper(RuntimeEnvironment.getApplication());
        // Each pass plants a token the server never issued, so every request meets an
        // invalid-token reply. Repeating this shows that renewal and retry work again and again,
        // not only on the first call.
        for (int i = 0; i < 6; i++) {
            PrefsHelper.putString("token", "not-issued");

            BizTestSupport.Callback cb = new BizTestSupport.Callback();
            http.queryForbiden(cb, cb);
            // get() asserts that the retried call succeeded and returns its response to the
            // original caller.
            ForbidenResponse response = cb.get();

            assertNotEquals("not-issued", HoriConstants.getToken());
            Forbiden forbiden = response.list.get(0);
            assertEquals("H0101", forbiden.getHouseholdSerial());
        }
    }

    @Test
    public void tokenInterceptorPassesOnPagesAndRequestsWithoutBody() throws Exception {
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new TokenInterceptor()).build();
        String base = "http://127.0.0.1:" + server.getPort();
        Request page = new Request.Builder().url(base + "/none").build();
        // A plain GET to an unknown path must come back as the server's 404 page untouched by the
        // interceptor.
        assertTrue(client.newCall(page).execute().body().string().contains("404 Not Found"));

        RequestBody stale = RequestBody.create(MediaType.parse("application/json"), "{\"header\":{\"token\":\"not-issued\"}}");
        // A POST with a stale token goes through the interceptor's renewal path, and the body is
        // closed so the connection is released.
        client.newCall(new Request.Builder().url(base + "/vdcs_hori/servlet/queryForbiden").post(stale).build()).execute().close();
        // After that exchange, plain requests still pass unchanged, with their status code intact.
        assertEquals(404, client.newCall(page).execute().code());
    }
}
