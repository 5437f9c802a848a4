/*
 * Hands MD5 hashing over to Md5Util and returns its result unchanged.
 */
package com.ralmenix.lxj.biz.utils;

import com.ralmenix.vdoortr.sip.Md5Util;

public class MD5Util {

    /**
     * 小写十六进制的MD5
     */
    public static String MD5Encode(String origin) {
        return Md5Util.md5(origin);
    }
}
