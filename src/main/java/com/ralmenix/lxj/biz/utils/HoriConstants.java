/*
 * Reads saved account values through PrefsHelper; a missing key gives an empty string, and the
 * host app id comes from DeviceUtil.
 */
package com.ralmenix.lxj.biz.utils;

import android.content.Context;

import com.ralmenix.vdoor.util.DeviceUtil;

/**
 * 登录后保存在本地的账号信息（HoriLxjClient.startLogin 写入）
 */
public class HoriConstants {

    public static String getAccount() {
        return PrefsHelper.getString("account", "");
    }

    public static String getToken() {
        return PrefsHelper.getString("token", "");
    }

    /**
     * 平台返回的对讲开通状态，"1"为开通
     */
    public static boolean isTalkbackOpen() {
        // A missing flag reads as empty, so it counts as not open.
        return "1".equals(PrefsHelper.getString("TalkbackOpenFlag", ""));
    }

    public static String getHostAppId(Context context) {
        return DeviceUtil.getHostAppId(context);
    }
}
