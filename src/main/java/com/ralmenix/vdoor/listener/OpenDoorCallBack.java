/*
 * Receives the result of a door-open request as an OpenDoorMsg.
 */
package com.ralmenix.vdoor.listener;

import com.ralmenix.vdoor.call.obj.OpenDoorMsg;

public interface OpenDoorCallBack {
    void onResult(OpenDoorMsg openDoorMsg);
}
