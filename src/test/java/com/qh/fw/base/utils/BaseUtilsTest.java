/*
 * Exercises BaseUtils helpers under Robolectric. Activity starts are read back from the shadow
 * activity. The regex checks are pinned at their length limits. A Glide load of a small local PNG
 * is awaited on the main looper.
 */
package com.qh.fw.base.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.qh.fw.base.utils.imageloader.glide.GlideV4Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseUtilsTest {

    /**
     * An empty target class; the tests check only its name in the started intents.
     */
    public static class WebActivity extends Activity {
    }

    @Test
    public void startsActivitiesAndPassesTheWebExtras() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        BaseUtilsActivity.startWebActivity(activity, WebActivity.class, "Notice", "http://127.0.0.1/n", true, false);
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("Notice", web.getStringExtra("title"));
        assertEquals("http://127.0.0.1/n", web.getStringExtra("url"));
        // Each default is the opposite of the expected value (false for header, true for share),
        // so these assertions pass only if the extra was actually put.
        assertTrue(web.getBooleanExtra("header", false));
        assertFalse(web.getBooleanExtra("share", true));

        // WebActivity is registered with the shadow package manager before the start-for-result
        // call, so the intent resolves to a known activity under Robolectric.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(new ComponentName(activity, WebActivity.class));
        BaseUtilsActivity.startActivityForResult(activity, WebActivity.class, 7);
        assertEquals(7, shadowOf(activity).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void regexAcceptsAndRefuses() {
        assertTrue(BaseUtilsRegex.isMobileExact("13800138000"));
        // Ten digits are refused, while the eleven-digit number above passes.
        assertFalse(BaseUtilsRegex.isMobileExact("1380013800"));
        assertTrue(BaseUtilsRegex.isMobileSimple("13800138000"));
        assertTrue(BaseUtilsRegex.isIDCard18Exact("11010519491231002X"));
        // Nineteen characters are refused, while the 18-character number above passes.
        assertFalse(BaseUtilsRegex.isIDCard18Exact("110105194912310021X"));
        // Together these four checks pin the accepted password length to 6 through 18 inclusive.
        assertFalse(BaseUtilsRegex.isPassWord("12345"));
        assertTrue(BaseUtilsRegex.isPassWord("123456"));
        assertTrue(BaseUtilsRegex.isPassWord("123456789012345678"));
        assertFalse(BaseUtilsRegex.isPassWord("1234567890123456789"));
    }

    @Test
    public void glideLoadsALocalImageIntoTheView() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File file = new File(activity.getCacheDir(), "door.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes a real 8x8 PNG so the load decodes an actual file from the cache directory.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageView view = new ImageView(activity);
        view.setLayoutParams(new ViewGroup.LayoutParams(8, 8));

        GlideV4Utils.load(activity, file.getAbsolutePath(), view);
        // The image arrives asynchronously, so the test sleeps 50 ms and drains the main looper up
        // to 100 times, about 5 seconds, before asserting.
        for (int i = 0; i < 100 && view.getDrawable() == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertNotNull(view.getDrawable());
    }
}
