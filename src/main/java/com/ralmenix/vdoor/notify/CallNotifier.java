/*
 * Turns call-state events into UI. When a SipCallListener is registered, every show method hands
 * the event to it; otherwise it starts SipCallActivity or forwards media changes to the
 * MediaListener. The integer types 0 to 5 (dialing, audio call in, video call in, audio talking,
 * video talking, monitoring) are shared by the activity extras, the media events and
 * showNotification, which also posts one status-bar notification per type. VdoorKit.init must have
 * run first, because the constructor and the methods call VdoorKit.client().
 */
package com.ralmenix.vdoor.notify;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.ralmenix.vdoor.R;
import com.ralmenix.vdoor.VdoorKit;
import com.ralmenix.vdoor.call.callback.SipCallListener;
import com.ralmenix.vdoor.call.obj.Call;
import com.ralmenix.vdoor.listener.MediaListener;
import com.ralmenix.vdoor.util.DeviceUtil;
import com.ralmenix.vdoor.util.SharedPrefs;
import com.ndk.hlsip.bean.SipMediaInfo;

public class CallNotifier {

    private static CallNotifier instance;

    /**
     * Holds the last notification built by buildNotification; showNotification posts it and
     * cancelNotification clears it.
     */
    private Notification notification;

    private NotificationCompat.Builder builder;

    private NotificationManager notificationManager;

    /**
     * Receives forwarded media changes, and receives call end only when callUiListener is null.
     */
    private MediaListener listener;

    /**
     * When set, this listener takes over every show method and notifyCallEnd from the activity and
     * media-listener paths.
     */
    private SipCallListener callUiListener;

    public static CallNotifier getInstance() {
        if(instance == null){
            instance = new CallNotifier();
        }
        return instance;
    }

    /**
     * Requires VdoorKit.init to have run first, because client() throws IllegalStateException
     * otherwise.
     */
    public CallNotifier(){
        //创建通知管理对象
        notificationManager =
                (NotificationManager)VdoorKit.client().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void setListener(MediaListener listener) {
        this.listener = listener;
    }

    public void setCallUiListener(SipCallListener callUiListener) {
        this.callUiListener = callUiListener;
    }

    /**
     * Builds an explicit intent for SipCallActivity in the host package; the type extra selects
     * the screen, and mediaInfo may be null. NEW_TASK is required because the Application context,
     * not an Activity, starts it.
     */
    private void startCallActivity(Call call, SipMediaInfo mediaInfo, int type){
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setComponent(new ComponentName(VdoorKit.client().getPackageName(), "com.ralmenix.vdoor.activity.SipCallActivity"));
        intent.putExtra("callNum", call.getCallNum());
        intent.putExtra("callName", call.getCallName());
        intent.putExtra("handle", call.getHandle());
        intent.putExtra("type", type);
        intent.putExtra("mediaInfo", mediaInfo);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        VdoorKit.client().startActivity(intent);
    }

    public void showDialing(int handle, String callNum, String callName){
        if(callUiListener != null){
            // The listener path passes only the handle and number; callName is used only in the
            // activity intent.
            callUiListener.onCallRing(handle, callNum);
        } else {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setComponent(new ComponentName(VdoorKit.client().getPackageName(), "com.ralmenix.vdoor.activity.SipCallActivity"));
            intent.putExtra("handle", handle);
            intent.putExtra("callNum", callNum);
            intent.putExtra("callName", callName);
            // Type 0 is dialing; unlike startCallActivity, this intent carries no mediaInfo extra.
            intent.putExtra("type", 0);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            VdoorKit.client().startActivity(intent);
        }
    }

    public void showAudioCallIn(Call call){
        if(callUiListener != null){
            // An audio call-in goes to onCallHeld on the listener, or to the activity as type 1.
            callUiListener.onCallHeld(call.getHandle(), call.getCallNum());
        } else {
            startCallActivity(call, null, 1);
        }
    }

    public void showVideoCallIn(Call call){
        if(callUiListener != null){
            // A video call-in goes to onCallFailed on the listener, or to the activity as type 2.
            callUiListener.onCallFailed(call.getHandle(), call.getCallNum());
        } else {
            startCallActivity(call, null, 2);
        }
    }

    public void showAudioTalking(Call call, SipMediaInfo mediaInfo){
        if(callUiListener != null){
            callUiListener.onCallResumed(call.getHandle(), call.getCallNum(), mediaInfo);
        } else {
            // Without a UI listener, the talking states do not open the activity; they reach the
            // MediaListener as type 3 (audio) or type 4 (video).
            forwardMediaEvent(call.getHandle(), 3, mediaInfo);
        }
    }

    public void showVideoTalking(Call call, SipMediaInfo mediaInfo){
        if(callUiListener != null){
            callUiListener.onCallConnected(call.getHandle(), call.getCallNum(), mediaInfo);
        } else {
            forwardMediaEvent(call.getHandle(), 4, mediaInfo);
        }
    }

    public void showMonitoring(Call call, SipMediaInfo mediaInfo){
        if(callUiListener != null){
            callUiListener.onCallAnswered(call.getHandle(), call.getCallNum(), mediaInfo);
        } else {
            // Monitoring is the only state that opens the activity with mediaInfo attached, as
            // type 5.
            startCallActivity(call, mediaInfo, 5);
        }
    }

    public void forwardMediaEvent(int handle, int type, SipMediaInfo mediaInfo) {
        // The event is dropped without notice if no listener is set.
        if(listener != null){
            listener.onMediaChanged(handle, type, mediaInfo);
        }
    }

    public void notifyCallEnd() {
        // Only one listener hears the end, and the UI listener takes priority over the media
        // listener.
        if(callUiListener != null){
            callUiListener.onCallEnd();
        } else if(listener != null) {
            listener.onCallEnd();
        }
    }
    /**
     * An unknown type returns before anything is built or posted; types 0 to 5 use the same string
     * for both the ticker and the body.
     */
    public void showNotification(int type){
        String body = null;
        String title = null;
        switch (type){
            case 0:
                body = VdoorKit.client().getResources().getString(R.string.notification_dialing);
                title = VdoorKit.client().getResources().getString(R.string.notification_dialing);
                break;
            case 1:
                body = VdoorKit.client().getResources().getString(R.string.notification_audio_callin);
                title = VdoorKit.client().getResources().getString(R.string.notification_audio_callin);
                break;
            case 2:
                body = VdoorKit.client().getResources().getString(R.string.notification_video_callin);
                title = VdoorKit.client().getResources().getString(R.string.notification_video_callin);
                break;
            case 3:
                body = VdoorKit.client().getResources().getString(R.string.notification_audio_talking);
                title = VdoorKit.client().getResources().getString(R.string.notification_audio_talking);
                break;
            case 4:
                body = VdoorKit.client().getResources().getString(R.string.notification_video_talking);
                title = VdoorKit.client().getResources().getString(R.string.notification_video_talking);
                break;
            case 5:
                body = VdoorKit.client().getResources().getString(R.string.notification_monitoring);
                title = VdoorKit.client().getResources().getString(R.string.notification_monitoring);
                break;
            default:
                return;
        }

        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setComponent(new ComponentName(VdoorKit.client().getPackageName(), "com.ralmenix.vdoor.activity.SipCallActivity"));
        // Tapping the notification returns to an existing SipCallActivity at the top instead of
        // stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // Request code 0 with FLAG_UPDATE_CURRENT makes every call notification share one
        // PendingIntent, which is updated in place. From API 31 it must also say it is immutable.
        PendingIntent pendingIntent = PendingIntent.getActivity(VdoorKit.client(), 0, intent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);

        buildNotification(title, body, pendingIntent);

        // The type doubles as the notification id, so each type has its own entry, and showing the
        // same type again replaces it.
        notificationManager.notify(type, notification);
    }

    private void buildNotification(String title, String content, PendingIntent intent){

        builder = new NotificationCompat.Builder(VdoorKit.client());
        // The content title is always the app label; the title argument only becomes the ticker
        // text.
        builder.setContentTitle(DeviceUtil.getAppLabel(VdoorKit.client())); //设置通知栏标题
        builder.setContentText(content); //通知内容
        builder.setTicker(title);

        // 设置小图标
        int smallIconResId = SharedPrefs.getInt("smallIconId", -1);
        // A value of -1 means no icon id was saved in SharedPrefs, so the bundled default is used;
        // the large icon follows the same rule.
        builder.setSmallIcon(smallIconResId == -1 ? R.drawable.noti_small_icon : smallIconResId); //设置通知小ICON

        // 设置大图标
        int largeIconResId = SharedPrefs.getInt("largeIconId", -1);
        builder.setLargeIcon(BitmapFactory.decodeResource(VdoorKit.client().getResources(), largeIconResId == -1 ? R.drawable.noti_large_icon : largeIconResId));

        builder.setWhen(System.currentTimeMillis());

        builder.setContentIntent(intent);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
            notification = builder.build();
        }
        else{
            notification = builder.getNotification();//4.1以下必须调用这个方法才行
        }
        // These flags are assigned after building and replace whatever flags the builder set.
        notification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
    }

    public void cancelNotification() {
        // Cancels every notification posted through this manager, not just a single type.
        notificationManager.cancelAll();
        builder = null;
        notification = null;
    }
}
