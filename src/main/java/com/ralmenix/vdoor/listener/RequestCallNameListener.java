/*
 * Asynchronous name lookup: the number arrives together with a callback that receives the resolved
 * name.
 */
package com.ralmenix.vdoor.listener;

/**
 * 用于业务层根据号码返回名字
 */
public interface RequestCallNameListener {
    void onRequestCallName(String number, NameCallback callback);

    interface NameCallback {
        void onNameCallback(String callName);
    }
}
