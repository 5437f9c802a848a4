/*
 * Holds the calls the SIP layer currently knows, keyed by the engine's call handle, and decides
 * which one counts as current. Every member that touches the map is synchronized on the one shared
 * instance, because the main thread and the SIP callback thread both use it. Calls leave the map
 * only through updateState with TERMINATE, removeCall or clear. A call that reaches TERMINATE
 * while still marked "callMissed" sends a missed-call broadcast first.
 */
package com.ralmenix.vdoor.call;

import com.ralmenix.vdoor.VdoorKit;
import com.ralmenix.vdoor.call.obj.Call;
import com.ralmenix.vdoor.notify.CallBroadcaster;
import com.ralmenix.vdoor.util.VdLog;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 呼叫列表
 * Used from the main thread (answer, reject, hang up) and from the SIP engine's callback thread.
 */
 
public class CallList {
    private static CallList instance;
    /**
     * Insertion order matters here: when no call is talking, the oldest call still in the map is
     * treated as current.
     */
    private LinkedHashMap<Integer, Call> calls;

    private CallList() {
        calls = new LinkedHashMap<>();
    }

    public static CallList getInstance() {
        if (instance == null) {
            instance = new CallList();
        }
        return instance;
    }

    /**
     * 根据callHandle 获取一条call信息
     *
     * @param handle 呼叫callHandle
     * @return call信息
     */
    public synchronized Call getCall(int handle) {
        return calls.get(handle);
    }

    /**
     * 增加一条呼叫信息
     *
     * @param call 一条呼叫记录
     */
    public synchronized void addCall(Call call) {
        // A second call with a handle already present is ignored, so the first Call object for
        // that handle stays.
        if (!calls.containsKey(call.getHandle())) {
            calls.put(call.getHandle(), call);
        }
    }

    /**
     * 根据callHandle 移除一条call信息
     *
     * @param handle 呼叫callHandle
     */
    public synchronized void removeCall(int handle) {
        if (calls.containsKey(handle)) {
            calls.remove(handle);
        }
    }

    /** 清空数据 **/
    public synchronized void clear() {
        VdLog.i("clear callList datas");
        calls.clear();
    }

    /**
     * 根据handle更新对应call状态
     * @param handle    呼叫callHandle
     * @param state     呼叫状态
     */
    public synchronized void updateState(int handle, Call.CallState state) {
        if (!calls.containsKey(handle)) {
            return;
        }
        // The nested getCall and removeCall calls re-enter the monitor this thread already holds,
        // so they do not block.
        getCall(handle).setState(state);
        if (state == Call.CallState.TERMINATE) {
            // Incoming calls carry "callMissed" until answerVideo, answerAudio or reject changes
            // the mark to "callReceived", so only incoming calls that end unanswered broadcast
            // here.
            if ("callMissed".equals(getCall(handle).getCallLogMark())){
                CallBroadcaster.getInstance().sendMissedCall(VdoorKit.client(), getCall(handle).getCallName(), getCall(handle).getCallNum());
            }
            removeCall(handle);
        }
    }

    /**
     * 获取当前呼叫，如果对讲中的通话优先列表  如果没有，则取第一条记录
     *
     * @return 当前呼叫
     */
    public synchronized Call getCurrentCall() {
        if (calls.size() == 0) {
            return null;
        }
        // For example, with calls added as handle 5 (INCOMING) and then 7 (TALKING), this returns
        // 7; with both still INCOMING it falls through and returns 5.
        for (Map.Entry<Integer, Call> entry : calls.entrySet()) {
            Call temp = entry.getValue();
            if (temp.getState() == Call.CallState.TALKING) {
                return temp;
            }
        }
        return calls.entrySet().iterator().next().getValue();
    }

    /**
     * 判断handle是不是当前通话
     *
     * @return true 代表是当前通话 否则不是
     */
    public synchronized boolean isCurrentCall(int handle) {
        return getCurrentCall() != null && getCurrentCall().getHandle() == handle;
    }

    /** 打印Map **/
    public synchronized void dump() {
        VdLog.e("call list size is " + calls.size());
        for (Map.Entry<Integer, Call> entry : calls.entrySet()) {
            VdLog.e(entry.getValue().toString());
        }
    }
}
