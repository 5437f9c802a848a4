/*
 * Turns a call result code into a Chinese message for the user, with one table for calls and one
 * for monitoring. Both tables know the same seven codes and differ only in wording, and any other
 * code gets a generic failure text. In CallManager, "000" means not logged in, "001" means its own
 * countdown ended, and "408" means the engine reported a timeout.
 */
package com.ralmenix.vdoor.call;

/**
 * 呼叫和监控的错误提示信息
 */
 
public class CallErrorMessages {

    public static String getCallErrorText(String resultCode) {
        String msg;
        // resultCode must not be null, because a switch on a null String throws
        // NullPointerException rather than reaching default.
        switch (resultCode){
            case "486":
                msg = "用户忙";
                break;
            case "000":
                msg = "网络连接异常";
                break;
            case "408":
                msg = "呼叫超时";
                break;
            case "001":
                msg = "暂时无人接听";
                break;
            case "603":
                msg = "对方已挂断你的通话请求";
                break;
            case "404":
                msg = "用户不存在";
                break;
            case "480":
                msg = "对方不在线";
                break;
            default:
                msg = "呼叫失败";
                break;
        }
        return msg;
    }

    public static String getMonitorErrorText(String resultCode) {
        String msg;
        switch (resultCode){
            case "486":
                msg = "终端忙";
                break;
            case "000":
                msg = "网络连接异常";
                break;
            case "408":
                msg = "监控超时";
                break;
            case "001":
                msg = "暂时无人接听";
                break;
            case "603":
                msg = "终端已拒接";
                break;
            case "404":
                msg = "终端不存在";
                break;
            case "480":
                msg = "设备不在线";
                break;
            default:
                msg = "监控失败";
                break;
        }
        return msg;
    }
}
