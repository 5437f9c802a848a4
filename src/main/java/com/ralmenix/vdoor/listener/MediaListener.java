/*
 * Callback for a media change on a call handle, with its status and SDP, and for call end.
 */
package com.ralmenix.vdoor.listener;

import com.ndk.hlsip.bean.SipMediaInfo;

public interface MediaListener {
    void onMediaChanged(int handle, int status, SipMediaInfo sdp);

    void onCallEnd();
}
