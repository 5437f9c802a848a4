/*
 * Global switch read by ToastUtil.show; while false, every toast is dropped.
 */
package com.ralmenix.vdoortr.sip;

public class ToastConfig {

    //是否使用吐司提示错误信息
    public static boolean enabled = false;
}
