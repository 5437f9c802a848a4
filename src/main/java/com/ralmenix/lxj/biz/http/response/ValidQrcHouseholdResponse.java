/*
 * Reads the household that a scanned room QR code resolves to. The outer response adds the result
 * code from BaseCodeResponse. The nested QrcHousehold holds the serial, name, contact, address and
 * a binding tip, exposed through getters only.
 */
package com.ralmenix.lxj.biz.http.response;

import java.io.Serializable;

/**
 * 二维码户号信息，code为"0"或"2"时带householdInfo
 */
public class ValidQrcHouseholdResponse extends BaseCodeResponse {
    /**
     * getHouseholdInfo returns this as it is, so callers check it for null before reading the
     * nested fields.
     */
    private QrcHousehold householdInfo;

    public QrcHousehold getHouseholdInfo() {
        return householdInfo;
    }

    /**
     * Being Serializable, it can be put into an Intent or Bundle extra as it is.
     */
    public static class QrcHousehold implements Serializable {
        private String householdSerial;
        private String householdName;
        private String householdContact;
        private String householdAddress;
        private String bindInfoTip;

        public String getHouseholdSerial() {
            return householdSerial;
        }

        public String getHouseholdName() {
            return householdName;
        }

        public String getHouseholdContact() {
            return householdContact;
        }

        public String getHouseholdAddress() {
            return householdAddress;
        }

        public String getBindInfoTip() {
            return bindInfoTip;
        }
    }
}
