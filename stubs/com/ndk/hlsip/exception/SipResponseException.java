/* Stand-in for the vendor SIP SDK (com.ndk.hlsip, native, not served by any registry): see core/SipEngine. */
package com.ndk.hlsip.exception;

/** A request the SIP side answered with an error or could not deliver. */
public class SipResponseException extends Exception {
    public SipResponseException(String message) {
        super(message);
    }
}
