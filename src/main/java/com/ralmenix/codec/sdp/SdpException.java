/*
 * Checked exception raised for invalid SDP input, with or without a message.
 */
package com.ralmenix.codec.sdp;

public class SdpException extends Exception {
    public SdpException() {
        super();
    }

    public SdpException(String s) {
        super(s);
    }
}
