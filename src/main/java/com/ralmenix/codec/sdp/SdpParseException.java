/*
 * SdpException subtype with only the implicit no-argument constructor, so getMessage returns null.
 */
package com.ralmenix.codec.sdp;

public class SdpParseException extends SdpException {
    @Override
    public String getMessage() {
        return super.getMessage();
    }
}
