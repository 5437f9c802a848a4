/*
 * Static shortcuts that start and finish activities through blankj's ActivityUtils. The two
 * startWebActivity overloads build an explicit Intent for a web-page screen, putting the page
 * title, URL and header flag (plus an optional share flag) in as extras.
 */
package com.qh.fw.base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.blankj.utilcode.util.ActivityUtils;

public class BaseUtilsActivity {
    public static void startActivity(@NonNull Class<? extends Activity> activity) {
        ActivityUtils.startActivity(activity);
    }


    public static void startWebActivity(Context ctx, @NonNull Class<? extends Activity> activity, String title, String url, Boolean isHeader) {
        // The receiving activity must read the same "title", "url" and "header" keys. The Intent
        // goes through ctx.startActivity, so the caller's context does the launch.
        Intent intent=new Intent(ctx,activity);
        intent.putExtra("title",title);
        intent.putExtra("url",url);
        intent.putExtra("header",isHeader);
        ctx.startActivity(intent);
    }

    /**
     * Same as the overload above, plus a "share" extra; the five-argument version writes no
     * "share" key at all.
     */
    public static void startWebActivity(Context ctx, @NonNull Class<? extends Activity> activity, String title, String url, Boolean isHeader, Boolean isShare) {
        Intent intent=new Intent(ctx,activity);
        intent.putExtra("title",title);
        intent.putExtra("url",url);
        intent.putExtra("header",isHeader);
        intent.putExtra("share",isShare);
        ctx.startActivity(intent);
    }

    /**
     * The result comes back to activity's onActivityResult, tagged with requestCode.
     */
    public static void startActivityForResult(@NonNull Activity activity, @NonNull Class<? extends Activity> cls, int requestCode) {
        ActivityUtils.startActivityForResult(activity, cls, requestCode);
    }

    /**
     * Finish all activities
     */
    public static void finishAllActivities() {
        ActivityUtils.finishAllActivities();
    }

    /**
     * Finish to the activity.
     *
     * @param activity The activity.
     * @param isIncludeSelf True to finish itself, false otherwise.
     * @return {@code true}: success<br>{@code false}: fail
     */
    public static boolean finishToActivity(@NonNull Activity activity, boolean isIncludeSelf) {
        return ActivityUtils.finishToActivity(activity, isIncludeSelf);
    }




    public static void finishActivity(@NonNull Class<? extends Activity> cls) {
        ActivityUtils.finishActivity(cls);
    }

}
