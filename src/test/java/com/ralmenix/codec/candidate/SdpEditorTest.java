/*
 * Checks that SdpEditor, given an ICE candidate line, replaces only its connection address and
 * port and writes the foundation, priority, type and related address and port back unchanged.
 */
package com.ralmenix.codec.candidate;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SdpEditorTest {
    @Test
    public void rewritesOnlyTheConnectionAddressAndPort() {
        SdpEditor editor = new SdpEditor(
                "candidate:842163049 1 udp 1677729535 192.0.2.7 50000 typ srflx raddr 192.0.2.1 rport 50000 generation 0");
        editor.setAddress("127.0.0.1");
        editor.setPort(4000);
        assertEquals("candidate:842163049 1 udp 1677729535 127.0.0.1 4000 typ srflx raddr 192.0.2.1 rport 50000 generation 0",
                editor.toString());
    }
}
