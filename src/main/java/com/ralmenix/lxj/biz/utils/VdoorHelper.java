package com.ralmenix.lxj.biz.utils;

import android.content.Context;

import com.ralmenix.vdoor.call.SipCallFactory;
import com.ralmenix.vdoor.listener.OpenDoorCallBack;

public class VdoorHelper {

    // 非智能设备匹配
    private static final String NOT_SMARTDOOR = "37ABCDE18";

    /**
     * 发起开门请求
     * 
     * @param context 上下文
     * @param pmn 门口机设备编号
     * @param password 开门密码
     * @param callBack 开门结果回调
     */

    public static void openDoor(Context context, String pmn, String password, OpenDoorCallBack callBack) {
        SipCallFactory.getInstance().openDoor(pmn, password, "1", "1", callBack);
    }

    /**
     * 识别门口机是否是可视门口机
     * 
     * @param pmn 门口机设备sn号
     * @param category 设备类别，0为门口机设备
     * @return true:可视
     */
    public static boolean identifyTheDevices(String pmn, String category) {
        // The length check comes first so that substring(11, 12) cannot throw. The 12th character
        // must not appear in NOT_SMARTDOOR, and category must be "0". For example, a 12th
        // character '2' with category "0" returns true.
        return pmn.length() > 11 && !NOT_SMARTDOOR.contains(pmn.substring(11, 12)) && category.equals("0");
    }

}
