/*
 * Static entry point for the intercom client. init sets up the vdoor library, database, logging,
 * SIP messaging and the HTTP stack, then requests network config. The server host and port live in
 * preferences and are read each time the API base URL is built, so setHoriServerUrl switches
 * servers by rewriting them and resetting the HTTP layer. Login authenticates over HTTP, saves the
 * returned credentials, then starts SIP login. Login state combines a static flag, SIP state and
 * the stored user id.
 */
package com.ralmenix.lxj.biz;

import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;

import com.ralmenix.lxj.biz.db.helper.DBHelper;
import com.ralmenix.lxj.biz.db.helper.ServerConfigHelper;
import com.ralmenix.lxj.biz.http.HttpHelper;
import com.ralmenix.lxj.biz.http.interceptor.ServerConfigInterceptor;
import com.ralmenix.lxj.biz.http.listener.HttpRequstCallBack;
import com.ralmenix.lxj.biz.http.response.AuthenticationReponse;
import com.ralmenix.lxj.biz.httpkit.BaseClientFactory;
import com.ralmenix.lxj.biz.httpkit.HttpHandler;
import com.ralmenix.lxj.biz.httpkit.RetrofitManager;
import com.ralmenix.lxj.biz.httpkit.contract.HttpResult;
import com.ralmenix.lxj.biz.sip.SipMessageManager;
import com.ralmenix.lxj.biz.utils.HoriConstants;
import com.ralmenix.lxj.biz.utils.PrefsHelper;
import com.ralmenix.lxj.biz.utils.VdoorController;
import com.ralmenix.lxj.biz.utils.log.LogKit;
import com.ralmenix.vdoor.VdoorKit;
import com.ralmenix.vdoor.client.HoriVdoorClient;

import okhttp3.OkHttpClient;

public class HoriLxjClient {
    /**
     * Set only by init. client(), the login success path and refreshBindAddress all use it, so
     * init must come first.
     */
    private static Application mApplication;
    private static boolean isDebug = true;
    /**
     * Held in memory only, so it is false after every process start even if credentials are still
     * stored.
     */
    private static boolean isLogin = false;

    public static void init(Application application) {
        init(application, null, null);
    }

    /**
     * Host and port are stored only when both are given; otherwise earlier values or the defaults
     * in buildHoriServerUrl stay in effect. The config request runs last, after Retrofit has been
     * configured.
     */
    public static void init(Application application, String serverurl, String serverport) {
        HoriLxjClient.mApplication = application;
        //初始化Vdoor库
        VdoorKit.init(HoriLxjClient.mApplication);
        //初始化数据库
        DBHelper.initDB(HoriLxjClient.mApplication);
        //初始化日志库
        LogKit.init(isDebug, 5);
        //初始化sip消息管理
        SipMessageManager.init();
        //配置服务器地址
        if (serverurl != null && serverport != null) {
            // The port is stored under the key server_key, and every reader here uses that key for
            // the port as well.
            PrefsHelper.putString("server_host", serverurl);
            PrefsHelper.putString("server_key", serverport);
        }


        //...初始化网络请求
        RetrofitManager.setConfig(new BaseClientFactory() {

            @Override
            protected void configSpecialBusiness(OkHttpClient.Builder okhttpClientModifier) {
                okhttpClientModifier.addInterceptor(new ServerConfigInterceptor());
            }

            @Override
            public String buildApiBaseUrl() {
                return HoriLxjClient.buildHoriServerUrl();
            }

        });
        //设置是否打印日志
        setIsDebug(isDebug);

        //默认网络配置
        HttpHelper httpHelper = new HttpHelper(application);
        httpHelper.requestConfig();
    }

    private static void setIsDebug(boolean isDebug) {
        HoriLxjClient.isDebug = isDebug;
        LogKit.setIsDebug(isDebug, 5);
        VdoorKit.setIsDebug(isDebug);
    }

    /* 获取完整的服务器地址 */
    private static String buildHoriServerUrl() {
        String server_host = PrefsHelper.getString("server_host", "sso.server.example");
        String server_port = PrefsHelper.getString("server_key", "80");
        // Always builds an http URL from host and port, falling back to the defaults when nothing
        // is stored.
        return String.format("http://%s:%s", server_host, server_port);
    }

    public static Application client() {
        // Throws IllegalStateException until init has stored the Application.
        if (null == mApplication)
            throw new IllegalStateException("必须先调用HoriLXJClient.init()");
        else
            return mApplication;
    }

    public static boolean isDebug() {
        return isDebug;
    }

    public static void release() {
        VdoorKit.release();
    }

    /**
     * 获取当前服务器地址
     */
    public static String getCurrentServerUrl() {
        return PrefsHelper.getString("server_host", "sso.server.example");
    }

    public static String getCurrentServerPort() {
        return PrefsHelper.getString("server_key", "80");
    }

    /**
     * 选择服务器地址
     */
    public static void setHoriServerUrl(Context context, String url, String port, final HttpRequstCallBack requstCallBack) {
        // The new host and port are written before the reset and the config request, so
        // buildHoriServerUrl returns the new address from then on.
        PrefsHelper.putString("server_host", url);
        PrefsHelper.putString("server_key", port);
        // 修改网络请求服务器地址后，需要重设网络库接口
        ServerConfigHelper.saveConfig(null);
        RetrofitManager.reset();
        // 重新请求下网络配置
        new HttpHelper(context).requestConfig(requstCallBack);
    }

    /**
     * @param context
     * @param userId       客户中心每个账号的唯一标识
     * @param userName     客户中心用户账号
     * @param userPhone    客户中心用户手机号
     * @param requstCallBack 网络回调接口
     *                     四参进行初始化，登陆
     */
    public static void startLogin(Context context, @NonNull final String userId, final String userName, final String userPhone, final HttpRequstCallBack requstCallBack) {
        // Skips the request when this user is already logged in, including SIP, and reports
        // success immediately.
        if (isLogin(userId)) {
            LogKit.i("该帐号已登录，直接返回登录成功");
            if (requstCallBack != null) {
                requstCallBack.onSuccess();
            }
            return;
        }
        HttpHelper httpHelper = new HttpHelper(context);
        httpHelper.authentication(userId, userName, userPhone, new HttpHandler.SuccessCallback() {
            @Override
            public void onHttpSuccess(HttpResult result) {
                AuthenticationReponse response = (AuthenticationReponse) result;
                // The steps run in a fixed order: credentials and the talkback flag are saved, SIP
                // login starts only if talkback is open, the caller is told of success, and
                // finally a bind-address query is sent with no callback.
                if (response.isSuccess()) {
                    LogKit.i("登录成功");
                    HoriLxjClient.isLogin = true;
                    PrefsHelper.putString("userId", userId);
                    PrefsHelper.putString("userName", userName);
                    PrefsHelper.putString("userPhone", userPhone);
                    PrefsHelper.putString("account", response.userAccount);
                    PrefsHelper.putString("password", response.password);
                    PrefsHelper.putString("token", response.token);
                    PrefsHelper.putString("TalkbackOpenFlag", response.status);
                    //登录Sip服务
                    if (HoriConstants.isTalkbackOpen()) {
                        startSipLogin(response.userAccount, response.password);
                    }
                    if (requstCallBack != null) {
                        requstCallBack.onSuccess();
                    }
                    //获取最新绑定信息。
                    HttpHelper httpHelper = new HttpHelper(mApplication);
                    httpHelper.queryBindAddress(response.userAccount, "", null);

                } else {
                    LogKit.e("登录失败：", response.getError());
                    // Both failure paths clear the flag, so isLogin returns false after any failed
                    // attempt.
                    HoriLxjClient.isLogin = false;
                    if (requstCallBack != null) {
                        requstCallBack.onFailure(response.getError());
                    }
                }
            }
        }, new HttpHandler.ErrorCallback() {
            @Override
            public void onHttpError(HttpResult result) {
                LogKit.i("登录失败：", result.getError());
                HoriLxjClient.isLogin = false;
                if (requstCallBack != null) {
                    requstCallBack.onFailure(result.getError());
                }
            }
        });

    }

    /**
     * 登录sip服务器
     */
    private static void startSipLogin(String account, String password) {
        VdoorController.startSipLogin(account, password);
    }

    /**
     * 是否已登录，包含sip登录
     */
    public static boolean isLogin(String userId) {
        String oldUserid = PrefsHelper.getString("userId", "");
        // All three conditions must hold: the in-memory flag, SIP login, and a stored userId equal
        // to the argument. A different user or a fresh process gives false, so authentication runs
        // again.
        return HoriLxjClient.isLogin && HoriVdoorClient.isSipLogin() && oldUserid.equals(userId);
    }


    /**
     * 注销
     */
    public static void loginOut() {
        // Clears the flag first so isLogin fails at once, then logs out of SIP and blanks the
        // stored user fields with empty strings rather than removing the keys.
        isLogin = false;
        //注销sip
        HoriVdoorClient.loginOut();
        //清除用户信息
        PrefsHelper.putString("userId", "");
        PrefsHelper.putString("userName", "");
        PrefsHelper.putString("userPhone", "");
        PrefsHelper.putString("account", "");
        PrefsHelper.putString("password", "");
        PrefsHelper.putString("token", "");
        PrefsHelper.putString("accountType", "");
        PrefsHelper.putString("TalkbackOpenFlag", "");
    }


    /**
     * 刷新绑定地址信息，用于请求门禁前更新，保证开锁地址是最新的。
     */
    public static void refreshBindAddress(HttpRequstCallBack requstCallBack) {
        HttpHelper httpHelper = new HttpHelper(mApplication);
        // Queries using the account returned by HoriConstants.getAccount; the callback may be
        // null, as the login path shows.
        String userId = HoriConstants.getAccount();
        httpHelper.queryBindAddress(userId, "", requstCallBack);
    }

    /**
     * 重新登录：注销sip后，用已保存的用户信息重新走一次登录流程
     */
    private static void reLogin() {
        // Logs out of SIP, then replays startLogin with the stored id, name and phone and no
        // callback. The outcome shows only through the flag, the preferences and the logs.
        HoriVdoorClient.loginOut();
        String userId = PrefsHelper.getString("userId", "");
        String userName = PrefsHelper.getString("userName", "");
        String userPhone = PrefsHelper.getString("userPhone", "");
        startLogin(mApplication, userId, userName, userPhone, null);
    }

}
