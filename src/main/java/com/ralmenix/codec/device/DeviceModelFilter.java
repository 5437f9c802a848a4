/*
 * Reports whether the running device is one of a few special models by checking whether
 * Build.MODEL begins with any prefix in MODELS.
 */
package com.ralmenix.codec.device;

import android.os.Build;

import java.util.Arrays;
import java.util.List;

/**
 * 判断当前设备型号是否在特殊机型列表中
 */
public class DeviceModelFilter {
    private static final String[] MODELS = new String[]{
            "HUAWEI P6-",
            "HUAWEI P2-",
            "HUAWEI MT1-",
            "U9510",
    };

    private static final List<String> MODEL_LIST = Arrays.asList(MODELS);

    public static boolean isSpecialModel() {
        boolean special = false;
        for (String val : MODELS) {
            // This is a prefix test, so any model string that starts with an entry counts as
            // special.
            if (Build.MODEL.startsWith(val)) {
                special = true;
                break;
            }
        }
        return special;
    }
}
