/* Stand-in for the vendor SIP SDK (com.ndk.hlsip, native, not served by any registry): see core/SipEngine. */
package com.ndk.hlsip.bean;

import java.io.Serializable;

/** The media a call agreed on: directions (sendrecv, sendonly, recvonly, inactive), payloads, ports. */
public class SipMediaInfo implements Serializable {
    public String audiodir;
    public String videodir;
    public String audioremIP;
    public String videoremip;
    public int audiopayload;
    public int audiolocalport;
    public int audioremport;
    public int videopayload;
    public int vwidth;
    public int vheight;
    public int framerate;
    public int bitrate;
    public int videolocalport;
    public int videoremport;
    public int bandwidth;
    public int dtmfmode;

    @Override
    public String toString() {
        return "SipMediaInfo{audiodir=" + audiodir + ", videodir=" + videodir
                + ", audio=" + audiopayload + " " + audiolocalport + "->" + audioremIP + ":" + audioremport
                + ", video=" + videopayload + " " + vwidth + "x" + vheight + "@" + framerate + " " + bitrate + "k "
                + videolocalport + "->" + videoremip + ":" + videoremport
                + ", bandwidth=" + bandwidth + ", dtmfmode=" + dtmfmode + "}";
    }
}
