/*
 * Splits an ICE candidate line on single spaces, replaces the address or port field by its index,
 * and joins the fields back with single spaces in toString().
 */
package com.ralmenix.codec.candidate;

/**
 * Edits an ICE candidate line
 * ("candidate:&lt;foundation&gt; &lt;component&gt; &lt;transport&gt; &lt;priority&gt; &lt;address&gt; &lt;port&gt; typ ..."):
 * its connection address and port; every other field is kept as it is.
 */
public class SdpEditor {
    /**
     * These are zero-based field positions; the line must have at least six fields, or the setters
     * throw ArrayIndexOutOfBoundsException.
     */
    private static final int ADDRESS = 4;
    private static final int PORT = 5;
    private final String[] fields;

    public SdpEditor(String candidateSdp) {
        fields = candidateSdp.split(" ");
    }

    public void setAddress(String address) {
        fields[ADDRESS] = address;
    }

    /**
     * For example, setPort(5000) followed by toString() returns the original line with only its
     * sixth field changed to "5000".
     */
    public void setPort(int port) {
        fields[PORT] = String.valueOf(port);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < fields.length; i++) {
            if (i > 0) {
                sb.append(' ');
            }
            sb.append(fields[i]);
        }
        return sb.toString();
    }
}
