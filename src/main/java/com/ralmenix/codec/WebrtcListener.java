/*
 * Callbacks for when the ICE connection comes up and when a DTMF key arrives.
 */
package com.ralmenix.codec;

public interface WebrtcListener {
    void onIceConnected();

    void onDtmf(String key);
}
