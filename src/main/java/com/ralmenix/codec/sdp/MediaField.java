/*
 * Models the SDP m= line: media type, port, optional port count, transport protocol and the
 * ordered list of format tokens. Setters fill it, typically from a parsed line, and toSdpLine
 * renders it back. clone gives a copy whose format list can be reordered without touching the
 * original.
 */
package com.ralmenix.codec.sdp;

import java.util.Locale;
import java.util.Vector;

/**
 * <pre>
 *   m=	media name and transport address
 * </pre>
 */
public class MediaField implements Cloneable {
    /**
     * m=audio 67829 RTP/AVP 107 111 110 113 105 112 134 100 104 102 97 8 0 101
     * or
     * m=audio 0 UDP/UDPTL 4 18
     *
     * <t media > </t>: the media type (audio, video, text, etc)
     */
    protected String mediaType; //audio
    /**
     * <port> </port>: the transported port
     */
    protected int port;
    /**
     * <[/<number of ports>] </[/<number of ports>]>: the number of the ports
     * (incrementally). It is used when the stream is composed by several RTP sessions
     */
    protected int portCount;
    /**
     * <proto> </proto>: the transport protocol
     */
    protected String protocol; //RTP/AVP
    /**
     * <fmt> </fmt>: media format description (default one or more like PCMU, VP8,etc)
     */
    protected Vector<String> formats;
    protected String prefix = "m=";

    public MediaField() {
        formats = new Vector<String>();
    }

    /**
     * Sets the media type.
     */
    public void setMediaType(String media_type) {
        mediaType = media_type;
    }

    /**
     * Sets the port.
     */
    public void setPort(int port) {
        this.port = port;
    }

    /**
     * Sets the number of ports.
     */
    public void setPortCount(int ports) {
        portCount = ports;
    }

    /**
     * Sets the protocol.
     */
    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    /**
     * Sets the vector of formats.
     */
    public void setFormats(Vector<String> formats) {
        this.formats = formats;
    }

    /**
     * Sets the value of the Protocol field.
     *
     * @param protocol The new value for the Protocol field.
     * @throws SdpException If the value supplied is null.
     */
    public void setProtocolChecked(String protocol) throws SdpException {
        // Null-checked form of setProtocol, which parseMediaField uses so that a missing protocol
        // surfaces as an SdpException.
        if (protocol == null) {
            throw new SdpException("The protocol is null");
        }
        setProtocol(protocol);
    }

    /**
     * Gets the format vector.
     * Note: if there are no payload formats, and the isAttribute flag is
     * false, then this method will return <code>null</code>. Otherwise, if
     * there are no payload formats, it will return an empty vector that can be
     * filled with the caller.
     */
    public Vector<String> getFormats(boolean isAttribute) {
        // With isAttribute false, an empty list yields null, so callers must null-check. With
        // true, callers get the live vector and may add to it.
        if (!isAttribute && formats.size() == 0) {
            return null;
        } else {
            return formats;
        }
    }

    private String joinFormats() {
        // Joins tokens with single spaces and no trailing space, e.g. ["111", "0", "8"] gives "111
        // 0 8". The capacity is only a size hint.
        StringBuilder sb = new StringBuilder(formats.size() * 3);
        for (int i = 0; i < formats.size(); i++) {
            sb.append(formats.elementAt(i));
            if (i < formats.size() - 1) {
                sb.append(" ");
            }
        }
        return sb.toString();
    }

    /**
     * Converts to a String.
     */
    public String toSdpLine() {
        // Lowercases with Locale.US so the output does not change with the device locale. Without
        // a media type, the line is a bare m= and no port is written.
        String value = mediaType != null ? "m=" + mediaType.toLowerCase(Locale.US) + " " + port : "m=";

        // The /count suffix appears only for counts above 1, so 0 (unset) and 1 are omitted.
        if (portCount > 1) {
            value += "/" + portCount;
        }

        if (protocol != null) {
            value = value + " " + protocol;
        }

        // Example: AUDIO, port 32568, count 4, RTP/AVP, formats [96] gives "m=audio 32568/4
        // RTP/AVP 96" plus CRLF. An empty list still adds a trailing space.
        if (formats != null) {
            value = value + " " + joinFormats();
        }

        value += "\r\n";

        return value;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // super.clone copies fields shallowly, so the formats vector is cloned separately. The
        // format strings inside it are shared, but strings are immutable.
        MediaField retval = (MediaField) super.clone();
        if (this.formats != null)
            retval.formats = (Vector<String>) this.formats.clone();
        return retval;
    }
}
