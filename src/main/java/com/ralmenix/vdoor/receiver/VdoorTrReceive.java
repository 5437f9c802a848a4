/*
 * Hooks into TRServiceReceiver by overriding onResult, which receives a result type, XML content
 * and a mark.
 */
package com.ralmenix.vdoor.receiver;

import android.content.Context;

import com.ralmenix.vdoortr.core.TRServiceReceiver;

public class VdoorTrReceive extends TRServiceReceiver {
    private static final String TAG = "VdoorTrReceive";
    @Override
    public void onResult(Context context, int type, String xmlContent, String mark) {
    }
}
