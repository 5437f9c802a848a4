/* Stand-in for the vendor SIP SDK (com.ndk.hlsip, native, not served by any registry): see core/SipEngine. */
package com.ndk.hlsip.message.packet;

/** A message carried over SIP; its type names what it is (e.g. SYSTEM_CONFIG_UPDATE, SONIC, UNLOCK). */
public class TopPacketElement {
    private final String type;

    public TopPacketElement(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
