/* Stand-in for the vendor SIP SDK (com.ndk.hlsip, native, not served by any registry): see core/SipEngine. */
package com.ndk.hlsip.listener;

import com.ndk.hlsip.bean.SipMediaInfo;

public interface OnSipCallListener {
    void onNewCall(int handle, String num, int type);

    void onCallRinging(int handle, String result);

    void onCallAccepted(int handle, String result, String operateId);

    void onCallClose(int handle);

    void onOpenMedia(int handle, SipMediaInfo sipMediaInfo);

    void onCloseMedia(int handle);

    void onCallTimeout(int handle);

    void onCallRefused(int handle, String code);

    void onCallCancel(int handle);
}
