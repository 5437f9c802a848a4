/*
 * Receives a Sonic reply's number and time on success, or an error message.
 */
package com.ralmenix.vdoor.listener;

/**
 * Sonic消息回复监听
 */
public interface SonicListener {
    void onSonic(String number, String time);

    void onError(String errorMessage);
}
