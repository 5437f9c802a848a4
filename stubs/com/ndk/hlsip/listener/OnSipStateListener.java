/* Stand-in for the vendor SIP SDK (com.ndk.hlsip, native, not served by any registry): see core/SipEngine. */
package com.ndk.hlsip.listener;

public interface OnSipStateListener {
    void onInit(boolean result, String reason);

    void onClose(boolean result, String reason);

    void onLogin(boolean result, String reason, String account);
}
