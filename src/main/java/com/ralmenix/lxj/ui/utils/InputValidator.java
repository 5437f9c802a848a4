/*
 * Validates form input by throwing IllegalArgumentException with a message ready to show the user.
 * Every method returns nothing on success.
 */
package com.ralmenix.lxj.ui.utils;

import com.qh.fw.base.utils.BaseUtilsRegex;
import com.ralmenix.lxj.biz.utils.StrTools;

/**
 * Each check throws an IllegalArgumentException whose message the screens show as it is.
 */
public class InputValidator {

    public static void checkNotEmpty(String label, String value) {
        if (StrTools.isEmptyStr(value)) {
            throw new IllegalArgumentException(label + "不能为空");
        }
    }

    public static void checkPhone(String phone) {
        checkNotEmpty("手机号码", phone);
        // The format rules come from BaseUtilsRegex.isMobileExact; an empty value is reported
        // first with its own message.
        if (!BaseUtilsRegex.isMobileExact(phone)) {
            throw new IllegalArgumentException("手机号码格式不正确");
        }
    }

    public static void validatePhone(String phone) {
        checkPhone(phone);
    }

    public static void validateInput(String label, String value) {
        checkNotEmpty(label, value);
    }

    public static void checkNumber(String number) {
        checkNotEmpty("号码", number);
        // Runs after the empty check, so number is non-empty here. \d+ accepts ASCII digits only,
        // so "0571-1234" fails.
        if (!number.matches("\\d+")) {
            throw new IllegalArgumentException("号码只能包含数字");
        }
    }
}
