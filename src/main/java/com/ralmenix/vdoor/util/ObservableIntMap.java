package com.ralmenix.vdoor.util;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

public class ObservableIntMap extends Observable {
    private Map<Object, Integer> values = new HashMap<Object, Integer>();

    /**
     * Only the first value for each callId is kept, but every put still notifies. Observers get
     * the callId and read the value through get. A null callId is ignored without notifying.
     */
    public void put(int value, Object callId) {
        if (null == callId) {
            return;
        }
        if(!values.containsKey(callId)) { // 只存第一次被obj加的值
            values.put(callId, value);
        }
        // value省略了, get里去取
        setChanged();
        notifyObservers(callId);
    }

    /**
     * Unboxing throws NullPointerException for a callId that was never put.
     */
    public int get(Object callId) {
        return values.get(callId);
    }

}
