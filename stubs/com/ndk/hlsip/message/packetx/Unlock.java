/* Stand-in for the vendor SIP SDK (com.ndk.hlsip, native, not served by any registry): see core/SipEngine. */
package com.ndk.hlsip.message.packetx;

import com.ndk.hlsip.message.packet.message.Header;
import com.ndk.hlsip.message.packet.message.MessagePacket;

/** Asks a door station to open one of its locks. */
public class Unlock extends MessagePacket {
    private String lockNumber;
    private String scene;
    private String clientType;

    public Unlock(Header.Suffix suffix) {
        super("UNLOCK", suffix);
    }

    public String getLockNumber() {
        return lockNumber;
    }

    public void setLockNumber(String lockNumber) {
        this.lockNumber = lockNumber;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }
}
