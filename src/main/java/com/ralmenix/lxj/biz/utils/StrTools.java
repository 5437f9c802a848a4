/*
 * String checks and formatting helpers. They cover blank detection, phone number patterns,
 * human-readable byte sizes in 1024-based units, and password rules. isValidPassword combines a 6
 * to 15 length check with an ASCII letters-and-digits check.
 */
package com.ralmenix.lxj.biz.utils;

import java.util.regex.Pattern;

public class StrTools {

    /**
     * <p>此方法定义检查指定字符串是否为空</p>
     * 
     * @param val
     * @return 如果空返回true 否则返回false
     */
    public static boolean isEmptyStr(String val) {
        // Whitespace counts as empty, so "  " returns true.
        return val == null || val.trim().length() <= 0;
    }

    /**
     * <p>此方法定义字是否合法的电话号码</p>
     * @param val
     * @param isMobile 要检查的是否为手机号码 否则的话为固话
     * @return 合法返回true 否则返回false
     */
    public static boolean isPhoneNum(String val, boolean isMobile) {
        if (val == null) {
            return false;
        }

        // For landlines, any string of exactly 11 digits passes.
        String regex = "^\\d{11}$";
        if (isMobile) {
            // Mobile numbers need 11 digits starting with 13x, 15x for any digit but 4, or 180 or
            // 185 to 189. For example, 13812345678 passes and 15412345678 fails.
            regex = "^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$";
        }

        return val.matches(regex);
    }

    /**
     * Binary units: 1K is 1024 bytes.
     */
    public static final float GB_SIZE = 1024 * 1024 * 1024f;
    public static final float MB_SIZE = 1024 * 1024f;
    public static final float KB_SIZE = 1024f;

    /**
     * 转换文件大小
     * 
     * @param fileSize
     * @return
     */
    public static String convertFileSize(long fileSize) {
        String result = null;
        float fileLong = fileSize;
        // Comparisons are strict, so exactly 1024 bytes prints "1024B" while 1536 prints "1.50K".
        // String.format uses the default locale, so the decimal separator can vary.
        if (GB_SIZE < fileLong) {
            result = String.format("%1.2fG", fileLong / GB_SIZE);
        } else if (MB_SIZE < fileSize) {
            result = String.format("%1.2fM", fileLong / MB_SIZE);
        } else if (KB_SIZE < fileSize) {
            result = String.format("%1.2fK", fileLong / KB_SIZE);
        } else {
            result = String.valueOf(fileSize) + "B";
        }
        return result;
    }

    /**
     * 判断密码是否合法
     * 
     * @param password
     * @return
     */
    public static boolean isValidPassword(String password) {
        // Length is checked first. A null password throws in length().
        return isValidLengthPassword(password) && isValidRulePassword(password);
    }

    public static boolean isValidRulePassword(String password) {
        // The pattern is anchored, so find() only succeeds when every character is an ASCII letter
        // or digit. It is compiled again on each call.
        Pattern pattern = Pattern.compile("^[A-Za-z0-9]+$");
        return pattern.matcher(password).find();
    }

    /**
     * 判断密码长度* @param password
     * 
     * @return
     */
    public static boolean isValidLengthPassword(String password) {
        // Both ends are inclusive: 6 and 15 characters pass, while 5 and 16 do not.
        return password.length() >= 6 && password.length() <= 15;
    }
}
