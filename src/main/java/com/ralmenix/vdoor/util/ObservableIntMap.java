package com.ralmenix.vdoor.util;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

public class ObservableIntMap extends Observable {
    private Map<Object, Integer> values = new HashMap<Object, Integer>();

    /**
     * Only the first value for each key is kept, but every put still notifies. Observers get
     * the key and read the value through get. A null key is ignored without notifying.
     */
    public void put(int value, Object key) {
        if (null == key) {
            return;
        }
        if(!values.containsKey(key)) { // 只存第一次被obj加的值
            values.put(key, value);
        }
        // value省略了, get里去取
        setChanged();
        notifyObservers(key);
    }

    /**
     * Unboxing throws NullPointerException for a key that was never put.
     */
    public int get(Object key) {
        return values.get(key);
    }

}
