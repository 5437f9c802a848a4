/*
 * Hashes a string's UTF-8 bytes with MD5 and renders the 16-byte digest as 32 lowercase hex
 * characters, two per byte.
 */
package com.ralmenix.vdoortr.sip;

import java.security.MessageDigest;

public class Md5Util {
    private static final String HEX_DIGITS[] = {"0", "1", "2", "3",
            "4", "5", "6", "7", "8", "9", "a", "b", "c", "d",
            "e", "f"};

    /**
     * 计算内容的MD5值并返回十六进制字符串，失败时返回原内容
     * @param origin 原内容
     * @return MD5字符串
     */
    public static String md5(String origin){
        // Pre-set so that any failure, including a null origin throwing inside the try, returns
        // the input unchanged instead of a hash.
        String resultString = origin;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(origin.getBytes("UTF-8"));
            resultString = toHex(md.digest());
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return resultString;
    }

    /**
     * 字节转16进制字符串
     * @param bytes 原字符数组
     * @return 转换后的字符串
     */
    private static String toHex(byte[] bytes) {

        StringBuilder ret = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            ret.append(byteToHex(bytes[i]));
        }
        return ret.toString();
    }

    private static String byteToHex(byte b) {

        int ret = b;
        // Java bytes are signed; adding 256 maps -1 to 255 so both digit lookups stay in 0–15,
        // e.g. 255 gives m 15, n 15, "ff".
        if (ret < 0) {
            ret += 256;
        }
        int m = ret / 16;
        int n = ret % 16;
        return HEX_DIGITS[m] + HEX_DIGITS[n];
    }
}
