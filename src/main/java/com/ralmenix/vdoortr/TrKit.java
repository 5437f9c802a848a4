/*
 * Holds the module-wide static state (application, context, host package name, debug flag) and
 * wires up the helpers. initialize must run first. It opens Prefs, sets Logger's debug switch from
 * the host app's debuggable flag, and hands the provider authority to AppContentProvider. Later
 * setServerUrl, getServerUrl and getAppContext calls rely on that setup. The server address is
 * kept in Prefs, and changing it wipes the business data so records from one server never mix with
 * another's.
 */
package com.ralmenix.vdoortr;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.ralmenix.vdoortr.core.database.AppContentProvider;
import com.ralmenix.vdoortr.managers.FlowManager;
import com.ralmenix.vdoortr.managers.VdoorDataManager;
import com.ralmenix.vdoortr.sip.CommonUtil;
import com.ralmenix.vdoortr.sip.Logger;
import com.ralmenix.vdoortr.sip.Prefs;

/**
 * 本类用于内部初始化以及一些主要参数配置
 */
public class TrKit {

    /**
     * 整个模块的上下文,一般使用ApplicationContext
     */
    private static Context appContext;
    private static Application application;

    /**
     * 主应用的包名
     */
    private static String packageName;

    /*是否开启debug*/
    private static boolean debugMode;

    /**
     * 初始化模块,同时配置一些模块内需要的参数
     */
    public static void initialize(Application application) {
        TrKit.application = application;
        TrKit.appContext = application.getApplicationContext();
        // initModules needs appContext and application from the two lines above; Prefs and Logger
        // become usable only after it returns.
        initModules();
        packageName = application.getPackageName();
        Logger.logDebug("VdoorTRKit","User packagename -> "+ packageName );
    }


    /**
     * SharePrefs中存的变量名
     */
    private static final String KEY_SERVER_URL = "key_server_url";

    /**
     * 设置服务器地址
     * @param url 服务器地址
     */
    public static void setServerUrl(String url){
        // Null or empty addresses are ignored and leave the stored one untouched. When nothing is
        // stored yet, the empty default never equals a non-empty address, so the very first call
        // also clears the data.
        if (url != null && !TextUtils.isEmpty(url)) {
            String host = Prefs.get(KEY_SERVER_URL, "");
            if (!host.equals(url)) {
                Logger.logDebug("VdoorTRKit","平台地址发生切换,清除数据库信息...");
                //清除业务相关的数据表
                VdoorDataManager.getManager().deleteAllData();
            }
            //保存新的地址
            Prefs.put(KEY_SERVER_URL, url);
        }
    }

    /**
     * 获取服务器地址
     * @return 服务器地址
     */
    public static String getServerUrl(){
        return Prefs.get(KEY_SERVER_URL, "https://tr.example:8443/vdcs/terminalHandle");
    }


    /**
     * 初始化各模块
     */
    private static void initModules() {
        // Debug logging follows the host app's build: debuggable builds log, others stay silent.
        debugMode = (appContext.getApplicationInfo() != null && (appContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        Prefs.init(appContext);
        Logger.setDebug(debugMode);
        String authority = CommonUtil.getAuthority(application);
        AppContentProvider.setAuthority(authority);
    }
    /**
     * 重置会话,停止当前流程
     */
    public static void resetSession(){
        FlowManager.getInstance().stopProcess();
    }

    /**
     * 获得上下文
     */
    public static Context getAppContext() {
        if (appContext == null && application!=null){
            appContext = application.getApplicationContext();
        }
        return appContext;
    }

    /**
     * 获取使用主APP的包名
     */
    public static String getPackageName() {
        return packageName;
    }
}
