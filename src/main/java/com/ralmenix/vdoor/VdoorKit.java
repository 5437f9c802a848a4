/*
 * Holds the host Application for the rest of the SDK and sets it up. init stores it, initializes
 * TrKit and SharedPrefs, and registers the controller broadcast receiver only when running in the
 * app's main process. client() hands the stored Application to other classes and throws until init
 * has run, so init must come first. release unregisters the receiver through the same stored
 * Application.
 */
package com.ralmenix.vdoor;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import com.ralmenix.vdoor.receiver.VdoorControllerReceiver;
import com.ralmenix.vdoor.util.SharedPrefs;
import com.ralmenix.vdoor.util.VdLog;
import com.ralmenix.vdoortr.TrKit;
import com.ralmenix.vdoortr.sip.Logger;

import java.util.List;

/**
 * Vdoor Kit.
 */

public class VdoorKit {

    /**
     * Set once by init and read by client() and release().
     */
    private static Application mApplication;

    /**
     * 初始化SDK
     *
     * @param context Application
     */
    public static void init(Application context) {

        mApplication = context;

        TrKit.initialize(context);
        SharedPrefs.init(context);

        // 注册广播接收器
        if(isMainProcess(context)){
            // Only the main process registers the receiver; any other process of the app just logs
            // an error.
            VdoorControllerReceiver.register(context);
        } else {
            VdLog.e("current process is not main process");
        }

    }

    public static void setIsDebug(boolean isDebug) {
        VdLog.setIsDebug(isDebug);
        Logger.setDebug(isDebug);
    }

    private static boolean isMainProcess(Context context){

        String mainProcess = context.getPackageName();

        String currentProcess = getProcessName(context);

        // getProcessName returns null when no entry matches, and equals(null) is false, so an
        // unknown process counts as not main.
        return mainProcess.equals(currentProcess);
    }

    private static String getProcessName(Context context){

        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));

        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();

        if(processes == null) return null;

        for(ActivityManager.RunningAppProcessInfo process : processes){
            // Picks the entry whose pid is this process; entries with a null name are skipped.
            if(process.pid == android.os.Process.myPid() && process.processName != null){
                VdLog.i("current process name is " + process.processName);
                return process.processName;
            }
        }

        return null;
    }

    public static Application client() {
        if(mApplication == null){
            throw new IllegalStateException("必须先调用VdoorKit.init()");
        }
        return mApplication;
    }

    public static void release() {
        // 取消广播接收器
        VdoorControllerReceiver.release(mApplication);
    }

}
