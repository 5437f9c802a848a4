/*
 * Single-method callback for phone state changes, passing a state code and a number.
 */
package com.ralmenix.vdoor.call.callback;

public interface PhoneStateCallback {
    /**
     * 电话状态改变
     *
     * @param state  电话状态
     * @param number 来电号码
     */
    void onPhoneStateChanged(int state, String number);

}
