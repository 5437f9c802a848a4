/*
 * Provides two static helpers. One builds the content provider authority prefix from meta-data in
 * the app's own manifest and falls back to the package name. The other drains an input stream into
 * a UTF-8 string.
 */
package com.ralmenix.vdoortr.sip;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CommonUtil {

    /**
     * 内容提供者authority的前缀: 主应用的 HOST_APP_ID meta-data, 没有时为包名
     * (与 vdoor DeviceUtil.getHostAppId 相同, 读取方用它拼出同一个URI)。
     */
    public static String getAuthority(Application application) {
        try {
            ApplicationInfo appInfo = application.getPackageManager().getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the application declares no meta-data, so each step is checked
            // before the key is read; a missing key also falls through to the package name.
            if (appInfo != null && appInfo.metaData != null && appInfo.metaData.getString("HOST_APP_ID") != null) {
                return appInfo.metaData.getString("HOST_APP_ID");
            }
        } catch (PackageManager.NameNotFoundException e) {
            // If the lookup fails, the error is only printed and the package name below is
            // returned.
            e.printStackTrace();
        }
        return application.getPackageName();
    }

    /**
     * 读出整个流(UTF-8)
     */
    public static String streamToString(InputStream in) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Reads at most 4096 bytes per call and stops when read returns -1 at the end of the
        // stream.
        byte[] buffer = new byte[4096];
        try {
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            // The bytes are collected first and decoded once at the end, so a multi-byte UTF-8
            // character split across two reads still decodes correctly.
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        }
        // This line runs only after an IOException is caught, so callers get an empty string and
        // cannot tell a failed read from an empty stream.
        return "";
    }
}
