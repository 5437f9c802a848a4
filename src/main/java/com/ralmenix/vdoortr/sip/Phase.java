/*
 * Enumerates the flow stages, each with a fixed integer code from 0 to 2, read through getCode.
 */
package com.ralmenix.vdoortr.sip;

/**
 * 流程节点的定义
 */
public enum Phase {
    //初始化
    INIT(0),
    //认证
    AUTH(1),
    //本地配置
    CONFIGRATION(2);

    int code;

    public int getCode(){
        return this.code;
    }

    Phase(int code){
        this.code = code;
    }
}
