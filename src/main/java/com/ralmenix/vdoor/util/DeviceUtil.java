/*
 * Collects static device helpers: screen-lock checks, speakerphone routing, mapping a media
 * direction attribute to a numeric code, deciding whether the current time falls in a stored
 * forbidden-call window, reading the app label and a host app id from the package, registering
 * non-exported receivers, and accepting call numbers. The forbidden-window check reads two longs
 * from SharedPrefs and compares them as minutes of the day through the private TimeOfDay helper.
 */
package com.ralmenix.vdoor.util;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;

import com.ralmenix.vdoor.VdoorKit;
import com.ralmenix.vdoortr.managers.DeviceLookup;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DeviceUtil {
    public static boolean isScreenLocked() {
        VdLog.i("isScreenLocked()");
        // Uses the app context from VdoorKit.client() and returns true while the keyguard
        // restricts input.
        KeyguardManager mKeyguardManager = (KeyguardManager) VdoorKit.client().getSystemService(Context.KEYGUARD_SERVICE);
        return mKeyguardManager.inKeyguardRestrictedInputMode();
    }

    public static void setSpeakerphone(Activity activity, boolean isOn) {
        AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        if(isOn){
            audioManager.setSpeakerphoneOn(true);
        } else {
            // Turning the speaker off also routes audio to the earpiece, points the activity's
            // volume keys at the voice-call stream and switches to in-communication mode. Turning
            // it on changes only the speaker flag.
            audioManager.setSpeakerphoneOn(false);
            audioManager.setRouting(AudioManager.MODE_NORMAL, AudioManager.ROUTE_EARPIECE, AudioManager.ROUTE_ALL);
            activity.setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        }
    }

    /**
     * Works in two steps. The attribute text first becomes 0 to 3 in the order listed, and that
     * index is then reversed: sendrecv gives 3, sendonly 2, recvonly 1 and inactive 0. Any other
     * text returns -1. A null directionCnt throws NullPointerException in the string switch.
     */
    public static int parseDirection(String name, String directionCnt) {
        VdLog.i(name + "'s dir is " + directionCnt);

        int dir = -1;
        int direction = -1;
        switch (directionCnt) {
            case "sendrecv":
                direction = 0;
                break;
            case "sendonly":
                direction = 1;
                break;
            case "recvonly":
                direction = 2;
                break;
            case "inactive":
                direction = 3;
                break;
        }

        switch (direction) {
            case 0:
                dir = 3;
                break;
            case 1:
                dir = 2;
                break;
            case 2:
                dir = 1;
                break;
            case 3:
                dir = 0;
                break;
            default:
                break;
        }

        return dir;
    }

    public static boolean isCallForbidden() {
        long forbiden_starttime = SharedPrefs.getLong(VdConstants.FORBIDEN_STARTTIME, -1);
        long forbiden_stoptime = SharedPrefs.getLong(VdConstants.FORBIDEN_STOPTIME, -1);
        // When both stored values are -1 no window is set and calls are allowed. When both are 0
        // calls are forbidden all day. Any other pair is treated as clock times.
        if(-1 == forbiden_starttime && -1 == forbiden_stoptime){
            VdLog.i("call is forbiden no time.");
            return false;
        } else if(0 == forbiden_starttime && 0 == forbiden_stoptime) { //forbiden the whole day
            VdLog.i("call is forbiden all the time.");
            return true;
        } else {
            // Only the local hour and minute are compared, so the dates inside the stored
            // millisecond values are ignored.
            TimeOfDay timeNow = new TimeOfDay(System.currentTimeMillis());
            TimeOfDay startTime = new TimeOfDay(forbiden_starttime);
            TimeOfDay stopTime = new TimeOfDay(forbiden_stoptime);
            // When start is at or before stop, the window is start inclusive to stop exclusive:
            // for 09:00 to 17:00, 16:59 is forbidden and 17:00 is not. When start is after stop,
            // the window wraps midnight: for 22:00 (1320) to 07:00 (420), 23:30 (1410) and 06:00
            // (360) are forbidden and 12:00 (720) is not. Equal minutes forbid nothing.
            if (startTime.getMinutes() <= stopTime.getMinutes()){
                if (timeNow.getMinutes() >= startTime.getMinutes() && timeNow.getMinutes() < stopTime.getMinutes()) {
                    return true;
                }
            } else {
                if (timeNow.getMinutes() >= startTime.getMinutes() || timeNow.getMinutes() < stopTime.getMinutes()) {
                    return true;
                }
            }
            return false;
        }
    }

    public static String getAppLabel(Context context) {
        String appLabel = null;
        try {
            // Returns null if the package lookup fails.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            appLabel = context.getResources().getString(labelRes);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return appLabel;
    }

    /**
     * Uses the HOST_APP_ID meta-data string from the application info when present. When it is
     * absent, when there is no meta-data, or when the lookup fails, it falls back to the package
     * name.
     */
    public static String getHostAppId(Context context) {
        String hostAppId;
        ApplicationInfo appInfo = null;
        try {
            appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if(appInfo == null || appInfo.metaData == null){
                hostAppId = context.getPackageName();
            } else {
                if(appInfo.metaData.getString("HOST_APP_ID") == null)
                {
                    hostAppId = context.getPackageName();
                } else {
                    hostAppId = appInfo.metaData.getString("HOST_APP_ID");
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            hostAppId = context.getPackageName();
        }

        return hostAppId;
    }

    /**
     * Registers a receiver that only the system and this app may send to: not exported from API 33;
     * before it the sender needs the signature permission that src/main/AndroidManifest.xml
     * declares and uses.
     */
    public static void registerNotExportedReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter, context.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
    }

    /**
     * A number is accepted if it is a known door device, whatever its length, or if it has more
     * than 20 characters. For example, a 21-character number passes, while a 20-character one
     * passes only if it is a door device.
     */
    public static boolean isValidNumber(String number) {
        boolean isValid = false;
        boolean isDoor = DeviceLookup.getInstance().isDoorDevice(number);
        if(isDoor){
            return true;
        }
        if (number.length() > 20) {
            isValid = true;
        }
        return isValid;
    }

    /**
     * Minutes since local midnight, from 0 to 1439, built from the hour and minute formatted in
     * the default time zone. For example, 14:05 gives 60 * 14 + 5 = 845.
     */
    private static class TimeOfDay {
        private int minutes;

        public TimeOfDay(long current) {
            Date date = new Date(current);
            SimpleDateFormat formatHour = new SimpleDateFormat("HH");
            SimpleDateFormat formatMinute = new SimpleDateFormat("mm");

            int hour = Integer.valueOf(formatHour.format(date));
            int minute = Integer.valueOf(formatMinute.format(date));
            this.minutes = 60 * hour + minute;

            VdLog.i("Hour = " + hour + ", Minute = " + minute);
            VdLog.i("Sum = " + minutes);
        }

        public int getMinutes() {
            return minutes;
        }
    }
}
