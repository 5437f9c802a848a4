package com.ralmenix.vdoor.call.callback;

import com.ralmenix.vdoor.listener.CallCodeListener;
import com.ralmenix.vdoor.listener.OpenDoorCallBack;

public interface CallControl {
    void makeCall(String phone,String name,int chabbel,CallCodeListener codeListener);
    void monitor(String phone,String name,CallCodeListener codeListener);
    void hangUp(int handle);
    void setMuted(int muted);
    void openDoor(String number, String lockNo, String userSip, String doorType, OpenDoorCallBack openDoorCallBack);

    void holdCall(int handle);
    void resumeCall(int handle);
}
