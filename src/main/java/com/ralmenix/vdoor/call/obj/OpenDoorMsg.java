/*
 * Turns the result code held in code into a message text. code must not be null, because a String
 * switch on null throws NullPointerException.
 */
package com.ralmenix.vdoor.call.obj;

public class OpenDoorMsg extends CallCode {

    public OpenDoorMsg(String code) {
        this.code = code;
    }

    /**
     * 获取开门结果说明
     *
     * @return 开门结果说明
     */
    public String getMessage() {
        String msg;
        switch (code) {
            case "0":
                msg = "开门成功";
                break;
            case "2":
                msg = "本地离线";
                break;
            case "3":
                msg = "sip响应异常";
                break;
            // Any other code, for example "1", gets the general failure text.
            default:
                msg = "开门失败";
                break;
        }
        return msg;
    }
}
