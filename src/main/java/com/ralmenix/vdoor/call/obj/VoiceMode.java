/*
 * Audio output modes, each carrying the integer that HoriVdoorClient stores in SharedPrefs.
 */
package com.ralmenix.vdoor.call.obj;

public enum VoiceMode {
    EAR_PHONE(1),
    HANDS_FREE(2);

    private int value;

    VoiceMode(int value){
        this.value = value;
    }

    public int getValue(){
        return this.value;
    }
}
