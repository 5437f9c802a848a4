/*
 * Persists the login account and password in Prefs under fixed keys, so Prefs.init must already
 * have run. loadAccount always returns a User, with empty strings when nothing is stored.
 * clearAccount blanks both pairs, the login keys and the SIP keys.
 */
package com.ralmenix.vdoortr.core.transport;

import com.ralmenix.vdoortr.models.User;
import com.ralmenix.vdoortr.sip.Prefs;

//用于将登录账号进行存储的类
public class AccountStore {

    private static final String KEY_ACCOUNT = "key_account";
    private static final String KEY_PASSWORD = "key_password";

    public static void saveAccount(User user) {
        String account = user.account;
        String password = user.password;
        Prefs.put(KEY_ACCOUNT, account);
        Prefs.put(KEY_PASSWORD, password);
    }

    public static User loadAccount() {
        String account = Prefs.get(KEY_ACCOUNT, "");
        String password = Prefs.get(KEY_PASSWORD, "");
        return new User(account, password);
    }

    public static void clearAccount() {
        Prefs.put(KEY_ACCOUNT, "");
        Prefs.put(KEY_PASSWORD, "");

        //清除SIP账号信息
        Prefs.put("key_sip_account", "");
        Prefs.put("key_sip_password", "");
    }
}
