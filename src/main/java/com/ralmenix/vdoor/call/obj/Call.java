/*
 * Holds one call's data as a mutable bean: an integer handle and type, text identifiers for the
 * call and the other party, a CallState, three time strings and a log mark. toString prints every
 * field, with the state under the label mState.
 */
package com.ralmenix.vdoor.call.obj;

/**
 * There is no constructor of its own, so every field starts at its default: 0, false or null.
 */
public class Call {
    /**
     * An integer handle for the call; no range or uniqueness is checked here.
     */
    private int handle;
    private int callType;
    private String callId;
    private String caller;
    private String callee;
    private String callName;
    private String callNum;

    /**
     * Null until setState is called; nothing here limits which CallState may follow which, so
     * transition order is up to callers.
     */
    private CallState state;
    private String callTime;
    private String answerTime;
    private String endTime;
    private boolean incoming;
    /**
     * A free-text mark kept with the call; no format is checked.
     */
    private String callLogMark;

    /** 通话状态*/
    public enum CallState {
        /** 未定义*/
        IDLE,
        /** 本机被叫*/
        INCOMING,
        /** 本机拨出*/
        DIALING,
        /** 已接通*/
        TALKING,
        /** 本机保持*/
        HOLDING,
        /** 对端保持*/
        HELD,
        /** 处理等待*/
        WAITING,
        /** 对方正在振铃*/
        ALERTING,
        /** 终止*/
        TERMINATE
    }

    public int getHandle() {
        return handle;
    }

    public void setHandle(int handle) {
        this.handle = handle;
    }

    public int getCallType() {
        return callType;
    }

    public void setCallType(int callType) {
        this.callType = callType;
    }

    public String getCallId() {
        return callId;
    }

    public void setCallId(String callId) {
        this.callId = callId;
    }

    public String getCallName() {
        return callName;
    }

    public void setCallName(String callName) {
        this.callName = callName;
    }

    public String getCallNum() {
        return callNum;
    }

    public void setCallNum(String callNum) {
        this.callNum = callNum;
    }

    public CallState getState() {
        return state;
    }

    public void setState(CallState state) {
        this.state = state;
    }

    public void setIncoming(boolean incoming) {
        this.incoming = incoming;
    }

    public String getCallLogMark() {
        return callLogMark;
    }

    public void setCallLogMark(String callLogMark) {
        this.callLogMark = callLogMark;
    }

    @Override
    public String toString() {
        // Built by string concatenation, so null fields print as the word null.
        return "Call{" +
                "handle=" + handle +
                ", callType=" + callType +
                ", callId='" + callId + '\'' +
                ", caller='" + caller + '\'' +
                ", callee='" + callee + '\'' +
                ", callName='" + callName + '\'' +
                ", callNum='" + callNum + '\'' +
                ", mState=" + state +
                ", callTime='" + callTime + '\'' +
                ", answerTime='" + answerTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", incoming=" + incoming +
                ", callLogMark='" + callLogMark + '\'' +
                '}';
    }
}
