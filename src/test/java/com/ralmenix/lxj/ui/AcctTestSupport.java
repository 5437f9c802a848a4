/*
 * Shared base for account-screen tests. Each test gets a PlatformServer fed with an edited copy of
 * its data, plus an SDK that is initialised and logged in and whose Retrofit replies run on the
 * main looper. Screens are opened through ViewController and built from the intents their hosts
 * start, and results are handed back by hand. Picture codes are read off the served image, and QR
 * codes are painted into camera preview frames. SIP starts only when sipLogin asks for it and is
 * released before the server stops. SENT and the controller map are static and outlive a single
 * test, which is why login clears SENT.
 */
package com.ralmenix.lxj.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ralmenix.lxj.R;
import com.ralmenix.lxj.biz.BizTestSupport;
import com.ralmenix.lxj.biz.db.helper.ServerConfigHelper;
import com.ralmenix.lxj.biz.httpkit.RetrofitManager;
import com.ralmenix.lxj.biz.utils.ViewTools;
import com.ralmenix.lxj.ui.activity.ScannerActivity;
import com.ralmenix.lxj.ui.dialog.GetGraphicsRandomCodeDialog;
import com.ralmenix.lxj.ui.fragment.ScannerFragment;
import com.ralmenix.vdoor.client.HoriVdoorClient;
import com.ralmenix.vdoor.service.VdoorService;
import com.zbar.lib.camera.CameraManager;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import okhttp3.OkHttpClient;
import okio.Buffer;
import platform.PlatformServer;
import retrofit2.Retrofit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The account screens against the platform stand-in, logged in as its one user: screens opened as
 * the SDK opens them, results handed back, codes read as a user reads them. Each test starts the
 * stand-in and logs in; the stand-in stops after it.
 */
public abstract class AcctTestSupport {
    /**
     * Each entry is a glyph three cells wide and five tall, read row by row, with '1' for a
     * non-white cell. Its index in the array is the digit that pictureCode appends.
     */
    private static final String[] FONT = {
            "111101101101111", "010110010010111", "111001111100111", "111001111001111", "101101111001001",
            "111100111001111", "111100111101111", "111001001001001", "111101111101111", "111101111001111"};

    private PlatformServer server;
    /**
     * Set by sipLogin, so stopPlatform releases SIP only for tests that started it.
     */
    private boolean sip;

    @Before
    public void startAndLogin() throws Exception {
        server = startPlatform();
        login(server);
    }

    @After
    public void stopPlatform() throws Exception {
        if (sip) {
            // SIP goes down before the server does.
            DoorScreenTestSupport.releaseSip(RuntimeEnvironment.getApplication());
        }
        server.stop();
    }

    /** Runs the SIP service the login started until it is registered, so the platform's pushes reach the app. */
    public void sipLogin() {
        sip = true;
        // Takes the service start that the login queued; Robolectric does not run it by itself, so
        // it is created and started here.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(VdoorService.class, service).create().startCommand(0, 1);
        await(HoriVdoorClient::isSipLogin);
    }

    /** The data file's room that the user is not bound to, by its QR code (17-character serial, 6-character password). */
    public static final String QR_ROOM = "A0010101010300001123456";

    /**
     * The platform stand-in with its data and, for these screens, a second member of the user's room
     * and the user as the owner of the room it was invited to (which the room pickers offer).
     */
    public static PlatformServer startPlatform() throws Exception {
        // The data is edited in a temporary copy, which leaves the files behind
        // PlatformServer.dataFile unchanged for other tests.
        File dir = Files.createTempDirectory("platform").toFile();
        Files.copy(PlatformServer.dataFile("config-platform.xml").toPath(), new File(dir, "config-platform.xml").toPath());
        JsonObject data = new JsonParser().parse(new String(Files.readAllBytes(
                PlatformServer.dataFile("resident-platform.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        // Assumes at least two areas, each whose first room has a members array; otherwise the
        // Gson calls throw.
        JsonArray rooms = data.getAsJsonArray("areas").get(0).getAsJsonObject().getAsJsonArray("rooms");
        // Gson's JsonParser parses leniently, so these unquoted keys and single-quoted values are
        // accepted.
        rooms.get(0).getAsJsonObject().getAsJsonArray("members").add(new JsonParser().parse(
                "{account: 'lxj10002', accountType: '0', aliasName: '孙八', userType: '2', accountIdentity: '2'}"));
        data.getAsJsonArray("areas").get(1).getAsJsonObject().getAsJsonArray("rooms").get(0).getAsJsonObject()
                .getAsJsonArray("members").add(new JsonParser().parse(
                "{account: 'lxj10001', accountType: '1', aliasName: '张三', userType: '1', accountIdentity: '1'}"));
        Files.write(new File(dir, "resident-platform.json").toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        // The property points this start at the edited copy. Clearing it in finally means any
        // later PlatformServer.start, even after a failed one here, reads the default data again.
        System.setProperty("platform.data", dir.getPath());
        try {
            return PlatformServer.start(0);
        } finally {
            System.clearProperty("platform.data");
        }
    }

    /** The bodies of the requests sent since login, by the last segment of their path. */
    public static final Map<String, String> SENT = new ConcurrentHashMap<>();

    /**
     * Init and login; replies reach the screens on the main thread, as Retrofit hands them on a
     * device, and what is sent is kept in SENT.
     */
    public static void login(PlatformServer server) throws Exception {
        BizTestSupport.init(server);
        final Handler main = new Handler(Looper.getMainLooper());
        Retrofit retrofit = RetrofitManager.getRetrofit();
        // newBuilder keeps every setting of the existing client and only adds the recording
        // interceptor. The cast holds only while RetrofitManager builds its Retrofit on an
        // OkHttpClient.
        OkHttpClient client = ((OkHttpClient) retrofit.callFactory()).newBuilder().addInterceptor(chain -> {
            // The body is copied into a separate buffer before the request is passed on unchanged.
            Buffer body = new Buffer();
            if (chain.request().body() != null) {
                chain.request().body().writeTo(body);
            }
            List<String> path = chain.request().url().pathSegments();
            // Keyed by the last path segment, so a request to /api/user/login, for example, is
            // stored under login.
            SENT.put(path.get(path.size() - 1), body.readUtf8());
            return chain.proceed(chain.request());
        }).build();
        // Replacing the private static field makes every later getRetrofit caller use the
        // recording client. callbackExecutor main::post moves replies onto the main looper, where
        // Robolectric runs them when the looper idles instead of on an OkHttp thread.
        ReflectionHelpers.setStaticField(RetrofitManager.class, "retrofit",
                retrofit.newBuilder().client(client).callbackExecutor(main::post).build());
        // Cleared after the swap and before the wait and login, so entries from an earlier test
        // are gone and what the login sends is recorded.
        SENT.clear();
        // Login starts only once the synced configuration holds outerTalkbackSystemUrl.
        await(() -> ServerConfigHelper.findConfigValue("outerTalkbackSystemUrl", null) != null);
        BizTestSupport.login();
    }

    /** Opens the screen of the type from a host activity, as ViewController starts it. */
    public static <T extends Activity> T open(ViewController.ViewType type) {
        // A bare, fully set-up Activity serves as the host whose started intents the shadow
        // records.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ViewController.getInstance().startActivity(host, type);
        return next(host);
    }

    /**
     * Weak keys let finished activities be collected. resume finds only activities built by next
     * (and so by open) and throws NullPointerException for any other.
     */
    private static final Map<Activity, ActivityController<?>> CONTROLLERS = new WeakHashMap<>();

    /** Waits for the next activity the given one starts and builds it. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) {
        // peek does not consume the intent, so it is still there for the next line to take.
        await(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            // The unchecked cast trusts the caller: a T that differs from the started class fails
            // with ClassCastException where the result is used.
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // setup runs create, start, postCreate, resume and visible with the started intent, so
            // the screen sees its extras.
            ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
            CONTROLLERS.put(controller.get(), controller);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Pauses and resumes the screen, as when the user comes back to it. */
    public static void resume(Activity activity) {
        CONTROLLERS.get(activity).pause().resume();
    }

    /** Hands the finished child's result to the activity that started it for a result. */
    public static void back(Activity parent, Activity child) {
        // Takes the parent's oldest pending start-for-result. It must exist; otherwise started is
        // null and the next line throws.
        ShadowActivity.IntentForResult started = shadowOf(parent).getNextStartedActivityForResult();
        shadowOf(parent).receiveResult(started.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** who: an activity, a dialog or a view. */
    public static void click(Object who, int id) {
        ViewTools.findView(who, id).performClick();
    }

    public static void type(Object who, int id, String text) {
        ViewTools.<TextView>findView(who, id).setText(text);
    }

    public static String text(Object who, int id) {
        return ViewTools.<TextView>findView(who, id).getText().toString();
    }

    /** The message of the latest message dialog, or null while none is showing. */
    public static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns null both when no dialog has been shown and when the latest dialog has no
        // message view.
        return dialog == null || dialog.findViewById(R.id.biz_dialog_message) == null ? null : text(dialog, R.id.biz_dialog_message);
    }

    public static void await(BooleanSupplier condition) {
        BizTestSupport.await(condition);
    }

    /**
     * With the picture-code dialog of the screen coming up: types the code it shows and returns the
     * SMS code the platform sends to the phone, once the screen says it was sent.
     */
    public static String smsCode(final Object screen, String phone) throws Exception {
        // Waits until the latest dialog is the picture-code dialog; taking it only afterwards
        // avoids typing into an older dialog.
        await(() -> ShadowDialog.getLatestDialog() instanceof GetGraphicsRandomCodeDialog);
        final Dialog dialog = ShadowDialog.getLatestDialog();
        type(dialog, R.id.editText, pictureCode());
        // The click and the wait for the hint are handed to BizTestSupport.smsCode as the step
        // that triggers the SMS for the phone.
        return BizTestSupport.smsCode(phone, () -> {
            click(dialog, R.id.btn_confirm);
            await(() -> "验证码已发送".equals(text(screen, R.id.tv_hint)));
        });
    }

    /** The scanner's camera shows the QR code of the text. */
    public static void scan(ScannerActivity scanner, String text) throws Exception {
        // Granted first, since Robolectric reports permissions that were never granted as denied,
        // and the camera is read from CameraManager right after the surface callbacks.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ScannerFragment fragment = (ScannerFragment) scanner.getSupportFragmentManager().findFragmentById(R.id.fragment_scanner);
        SurfaceView preview = scanner.findViewById(R.id.capture_preview);
        // Robolectric never creates the preview surface, so each registered callback is told by
        // hand. A copy of the list is iterated, so a callback that changes the list does not break
        // the loop.
        for (SurfaceHolder.Callback callback : new ArrayList<>(shadowOf(preview).getFakeSurfaceHolder().getCallbacks())) {
            callback.surfaceCreated(preview.getHolder());
        }
        // The frame is built at the resolution the camera manager chose, the size the preview
        // callback delivers.
        Point size = CameraManager.get().getCameraResolution();
        Camera camera = ReflectionHelpers.getField(CameraManager.get(), "camera");
        // The square's side is the shorter side of the crop box, so the code fits inside it.
        shadowOf(camera).invokePreviewCallback(qrFrame(text, size.x, size.y, fragment.getX(), fragment.getY(),
                Math.min(fragment.getCropWidth(), fragment.getCropHeight())));
        // The scanner finishing is taken as the sign that the code was decoded.
        await(scanner::isFinishing);
    }

    /** Reads the picture code the open code dialog shows, as the user does. */
    private static String pictureCode() throws Exception {
        // The dialog keeps the image URL in a static field, and the image is fetched from the
        // server directly.
        String url = ReflectionHelpers.getStaticField(GetGraphicsRandomCodeDialog.class, "imageUrl");
        BufferedImage image = ImageIO.read(new URL(url));
        StringBuilder code = new StringBuilder();
        // Each glyph takes 4 cells of 6 pixels (3 drawn, 1 gap) after a 6-pixel margin. The loop
        // goes on while the glyph's first column still starts inside the image, so a
        // 150-pixel-wide image gives c = 0..5 and six digits.
        for (int c = 0; (c * 4 + 1) * 6 < image.getWidth(); c++) {
            StringBuilder glyph = new StringBuilder();
            for (int i = 0; i < 15; i++) {
                // Samples the middle of cell (i % 3, i / 3); for c = 1, i = 4 that is x = 6 + 5 *
                // 6 + 3 = 39, y = 6 + 6 + 3 = 15. Alpha is masked off, and only pure white counts
                // as an empty cell.
                int rgb = image.getRGB(6 + (c * 4 + i % 3) * 6 + 3, 6 + (i / 3) * 6 + 3) & 0xFFFFFF;
                glyph.append(rgb == 0xFFFFFF ? '0' : '1');
            }
            // A pattern not in FONT has index -1, so "-1" is appended in that place.
            code.append(Arrays.asList(FONT).indexOf(glyph.toString()));
        }
        return code.toString();
    }

    /**
     * An NV21 preview frame (width x height, as the camera delivers it) holding the QR code of the
     * text in the crop box of a portrait scanner (x, y, size in the frame turned upright).
     */
    private static byte[] qrFrame(String text, int width, int height, int x, int y, int size) throws Exception {
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        // NV21 holds a full-size luma plane followed by half as many bytes of interleaved chroma,
        // hence width * height * 3 / 2 bytes. Only the luma plane is drawn on.
        byte[] frame = new byte[width * height * 3 / 2];
        // 255 makes every luma byte white, so only the module bytes set to 0 are dark.
        Arrays.fill(frame, (byte) 255);
        for (int ry = 0; ry < size; ry++) {
            for (int rx = 0; rx < size; rx++) {
                if (qr.get(rx, ry)) {
                    // upright (x + rx, y + ry) comes from frame column y + ry, row height - 1 - (x + rx)
                    frame[(height - 1 - (x + rx)) * width + y + ry] = 0;
                }
            }
        }
        return frame;
    }
}
