/*
 * Declares the call operations: placing or monitoring a call by number and name with results sent
 * to a CallCodeListener, answering, rejecting or ending a call by handle, and opening a door.
 */
package com.ralmenix.vdoor.call.callback;

import com.ralmenix.vdoor.listener.CallCodeListener;
import com.ralmenix.vdoor.listener.OpenDoorCallBack;

public interface CallControl {
    void makeCall(String phone,String name,int callType,CallCodeListener codeListener);
    void monitor(String phone,String name,CallCodeListener codeListener);
    void answerVideo(int handle);
    void hangUp(int handle);
    void openDoor(String number, String lockNo, String scene, String clientType, OpenDoorCallBack openDoorCallBack);

    void answerAudio(int handle);
    void reject(int handle);
}
