/*
 * Lists the rooms found for a phone number, each as an address with its household serial, behind
 * the common result code.
 */
package com.ralmenix.lxj.biz.http.response;

import java.io.Serializable;
import java.util.List;

/**
 * 按手机号查到的房间，code为"0"时带validList
 */
public class ValidQrcPhoneResponse extends BaseCodeResponse {
    /**
     * getValidList hands this back unchanged, so callers check it for null before iterating.
     */
    private List<ValidQrcPhone> validList;

    public List<ValidQrcPhone> getValidList() {
        return validList;
    }

    public static class ValidQrcPhone implements Serializable {
        private String householdAddress;
        private String householdSerial;

        public String getHouseholdAddress() {
            return householdAddress;
        }

        public String getHouseholdSerial() {
            return householdSerial;
        }
    }
}
