/*
 * Input checks: mobile-number and 18-digit ID-card tests delegate to RegexUtils, while the
 * password check only tests length.
 */
package com.qh.fw.base.utils;

import com.blankj.utilcode.util.RegexUtils;

public class BaseUtilsRegex {
    public static boolean isMobileExact(CharSequence input){
        return RegexUtils.isMobileExact(input);
    }
    public static boolean isMobileSimple(CharSequence input){
        return RegexUtils.isMobileSimple(input);
    }

    public static boolean isIDCard18Exact(CharSequence input){
        return RegexUtils.isIDCard18Exact(input);
    }
    //设置为6-18
    public static boolean isPassWord(String pwd){
        // Bounds are inclusive: 6 and 18 characters pass, 5 or 19 fail. Content is not inspected,
        // and a null pwd throws NullPointerException.
        if (pwd.length()>=6 && pwd.length() <=18) {
            return true;
        } else {
            return false;
        }
    }
}
