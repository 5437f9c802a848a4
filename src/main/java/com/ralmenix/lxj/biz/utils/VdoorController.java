/*
 * Glue between this app and the video intercom module. startSipLogin builds a HoriVdoorClient from
 * the configured talkback server URL and starts its login service. The two reload methods send
 * broadcasts whose action is the host app id followed by a fixed suffix. haveCommunity reports
 * whether any area record is stored.
 */
package com.ralmenix.lxj.biz.utils;

import android.content.Intent;

import com.ralmenix.lxj.biz.HoriLxjClient;
import com.ralmenix.lxj.biz.db.helper.AreaRoomHelper;
import com.ralmenix.lxj.biz.db.helper.ServerConfigHelper;
import com.ralmenix.lxj.biz.utils.log.LogKit;
import com.ralmenix.vdoor.client.HoriVdoorClient;

public class VdoorController {
    // 广播
    public static final String CMD_RELOAD_CONFIG_REQ = ".action.vdoor.reloadConfigReq";
    public static final String CMD_RELOAD_CONFIG_RES = ".action.vdoor.reloadConfigRes";

    public static void startSipLogin(String phoneNumber, String phoneSn) {
        // Falls back to an empty URL when the config key is missing. The phone serial acts as the
        // login password.
        HoriVdoorClient client = new HoriVdoorClient.Builder().setServerUrl(ServerConfigHelper.findConfigValue("outerTalkbackSystemUrl", "")).setAccount(phoneNumber).setPassword(phoneSn).build();
        client.startServiceLogin();
    }

    /** 通知登录模块去读配置文件 */
    public static void reloadConfigReq() {
        Intent broadcast = new Intent();
        broadcast.setAction(HoriConstants.getHostAppId(HoriLxjClient.client()) + CMD_RELOAD_CONFIG_REQ);
        HoriLxjClient.client().sendBroadcast(broadcast);
        LogKit.d(HoriConstants.getHostAppId(HoriLxjClient.client()) + CMD_RELOAD_CONFIG_REQ + " " + " send！！！");
    }

    /** 通知 可视对讲 read完成 3*/
    public static void reloadConfigRes() {
        Intent broadcast = new Intent();
        broadcast.setAction(HoriConstants.getHostAppId(HoriLxjClient.client()) + CMD_RELOAD_CONFIG_RES);
        // Receivers read the result from "ret", which is always 3 here. The log line labels this
        // as the time-out reply.
        broadcast.putExtra("ret", 3);
        HoriLxjClient.client().sendBroadcast(broadcast);
        LogKit.d(HoriConstants.getHostAppId(HoriLxjClient.client()) + CMD_RELOAD_CONFIG_RES + " time out send!!!");
    }

    /**
     * 是否有小区信息
     * 
     * @return 有：true，无：false
     */
    public static boolean haveCommunity() {
        // Loads every area record just to test that at least one exists.
        return AreaRoomHelper.queryAll().size() > 0;
    }

}
