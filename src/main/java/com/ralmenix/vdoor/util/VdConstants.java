/*
 * Holds shared constants: SIP call-type codes, SIP status strings, the preference file name and
 * keys for the stored account, server URL, call display data and forbidden-call window, and intent
 * action strings.
 */
package com.ralmenix.vdoor.util;

public class VdConstants {
    /**
     * These are compile-time constants, so their values are copied into every class that uses
     * them, and changing one requires recompiling those classes.
     */
    public static final int SIP_CALL_TYPE_AUDIO = 1;
    public static final int SIP_CALL_TYPE_MONITOR = 2;
    public static final int SIP_CALL_TYPE_VIDEO = 3;
    public static final String SIP_STATUS_ONLINE = "online";
    public static final String SIP_STATUS_OFFLINE = "offline";
    public static final String SIP_STATUS_RECONNECTING = "reconnecting";
    public static final String SIP_STATUS_TIMEOUT = "timeout";
    public static final String SIP_STATUS_WAITING = "waiting";

    /**
     * Names the file that SharedPrefs.init opens. Changing it leaves earlier saved values behind
     * in the old file.
     */
    public static final String PREFERENCE_NAME = "com.ralmenix.vdoor";
    /**
     * VdoorServiceManager.reloadIfChanged reads the stored account and server URL under these keys
     * to detect changed login parameters. Saved entries are found by the string value, not the
     * constant name, so changing a string loses existing entries.
     */
    public static final String KEY_ACCOUNT = "key_account";
    public static final String KEY_PASSWORD = "key_password";
    public static final String KEY_SERVER_URL = "key_server_url";
    public static final String KEY_CALL_NAME = "key_call_name";
    public static final String KEY_CALL_AVATAR = "key_call_avater";
    public static final String SPS_TOKEN = "sps_token";

    public static final String LAND_SCAPE_SCREEN = "if_on_landscreen";
    public static final String VIDEO_TALKING_MODE = "videoTalkingMode";
    public static final String AUDIO_TALKING_MODE = "audioTalkingMode";
    /**
     * The window is stored as two millisecond longs. DeviceUtil.isCallForbidden treats -1 for both
     * as no window and 0 for both as a window lasting the whole day.
     */
    public static final String FORBIDEN_STARTTIME = "forbidenStarttime";
    public static final String FORBIDEN_STOPTIME = "forbidenStoptime";
    public static final String SMALL_ICON_ID = "smallIconId";
    public static final String LARGE_ICON_ID = "largeIconId";
    public static final String RINGTONE_CALLBACK = "callback";
    public static final String RINGTONE_CALL = "call";
    public static final String RINGTONE_DOOR = "door";
    public static final String CALL_RECEIVED = "callReceived";
    public static final String CALL_DIALED = "callDialed";
    public static final String CALL_MISSED = "callMissed";
    /**
     * Receivers match these exact action strings, so changing a value breaks matching with any
     * sender or receiver still using the old one.
     */
    public static final String ACTION_VDOOR_ON_SIP_STATUS = "action.vdoor.sip.status";
    public static final String ACTION_VDOOR_ON_DOOR_AUTH_STATUS = "action.vdoor.login.status";
    public static final String ACTION_VDOOR_OPENLOCK_REQ = "action.vdoor.openlock.req";
    public static final String ACTION_VDOOR_OPENLOCK_RES = "action.vdoor.openlock.res";
    public static final String ACTION_VDOOR_CALL_FORBIDEN_REQ = "action.vdoor.call.forbiden.req";
    public static final String ACTION_VDOOR_CALL_FORBIDEN_RES = "action.vdoor.call.forbiden.res";
    public static final String ACTION_VDOOR_MISSEDCALL_NOTI = "action.vdoor.missedcall.noti";
    public static final String ACTION_VDOOR_CALL_GET_NAME = "action.vdoor.call.getname";
    public static final String ACTION_VDOOR_CALL_GET_NAME_RES = "action.vdoor.call.getname.res";
    public static final String ACTION_VDOOR_STARTUP = "action.vdoor.startup";
    public static final String ACTION_VDOOR_START_CALL = "action.vdoor.startcall";
    public static final String ACTION_VDOOR_STARTUP_FINISH = "action.vdoor.startup.finish";
    public static final String ACTION_VDOOR_ENDUP = "action.vdoor.endup";
    public static final String ACTION_RELOAD_CONFIG_REQ = "action.vdoor.reloadConfigReq";
    public static final String ACTION_RELOAD_CONFIG_RES = "action.vdoor.reloadConfigRes";
}
