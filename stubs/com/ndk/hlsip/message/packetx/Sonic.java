/* Stand-in for the vendor SIP SDK (com.ndk.hlsip, native, not served by any registry): see core/SipEngine. */
package com.ndk.hlsip.message.packetx;

import com.ndk.hlsip.message.packet.TopPacketElement;

/** A sonic-key message: the number and time it was made for, or the reason it failed. */
public class Sonic extends TopPacketElement {
    private final String number;
    private final String time;
    private final String reason;

    /** reason null means the sonic message is good. */
    public Sonic(String number, String time, String reason) {
        super("SONIC");
        this.number = number;
        this.time = time;
        this.reason = reason;
    }

    public boolean isOk() {
        return reason == null;
    }

    public String getNumber() {
        return number;
    }

    public String getTime() {
        return time;
    }

    public String getReason() {
        return reason;
    }
}
