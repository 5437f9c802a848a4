/*
 * Holds one door_record row for an intercom call: whose record it is, the area and terminal, the
 * answering account and type, whether and how long the call was answered, its time, call type and
 * status. Every column is kept as the string it is stored as, so callers compare or parse values
 * themselves. selectFlag rides along for list selection and is not a column.
 */
package com.ralmenix.lxj.biz.db.bean;

/**
 * 对讲记录（hori.db 的 door_record 行）
 */
public class DoorRecord {
    /**
     * Row id as an int, 0 until set.
     */
    private int id;
    private String userId;
    private String organizationSeq;
    private String areaName;
    private String terminalName;
    private String answerAccount;
    private String answerType;
    /**
     * Kept as a string, not a boolean, so its possible values are whatever text is stored.
     */
    private String isAnswer;
    /**
     * Also a string; a caller that needs a number must parse it and handle a null or non-numeric
     * value.
     */
    private String duration;
    private String callTime;
    private String callType;
    private String status;
    /**
     * 列表中是否选中，不入库
     */
    private boolean selectFlag;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getOrganizationSeq() {
        return organizationSeq;
    }

    public void setOrganizationSeq(String organizationSeq) {
        this.organizationSeq = organizationSeq;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getTerminalName() {
        return terminalName;
    }

    public void setTerminalName(String terminalName) {
        this.terminalName = terminalName;
    }

    public String getAnswerAccount() {
        return answerAccount;
    }

    public void setAnswerAccount(String answerAccount) {
        this.answerAccount = answerAccount;
    }

    public String getAnswerType() {
        return answerType;
    }

    public void setAnswerType(String answerType) {
        this.answerType = answerType;
    }

    public String getIsAnswer() {
        return isAnswer;
    }

    public void setIsAnswer(String isAnswer) {
        this.isAnswer = isAnswer;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getCallTime() {
        return callTime;
    }

    public void setCallTime(String callTime) {
        this.callTime = callTime;
    }

    public String getCallType() {
        return callType;
    }

    public void setCallType(String callType) {
        this.callType = callType;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isSelectFlag() {
        return selectFlag;
    }

    /**
     * Starts false for every new record, so a freshly loaded list has nothing selected.
     */
    public void setSelectFlag(boolean selectFlag) {
        this.selectFlag = selectFlag;
    }
}
