/*
 * Single callback that delivers a call or monitor result wrapped in CallCodeInfo.
 */
package com.ralmenix.vdoor.listener;

import com.ralmenix.vdoor.call.obj.CallCodeInfo;

public interface CallCodeListener {
    void onCall(CallCodeInfo callCodeInfo);
}
