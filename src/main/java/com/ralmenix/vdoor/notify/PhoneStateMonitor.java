/*
 * Follows the phone's call state and shows an overlay window for incoming calls. The constructor
 * registers this listener with TelephonyManager. onCallStateChanged records the state and reports
 * it to the callback, then, for a valid number, shows the popup on ringing and removes it on
 * answer or idle. The popup text comes from DeviceLookup for the current number. At most one popup
 * exists at a time, because showPopup removes the previous one first.
 */
package com.ralmenix.vdoor.notify;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmenix.vdoor.R;
import com.ralmenix.vdoor.call.callback.PhoneStateCallback;
import com.ralmenix.vdoor.util.DeviceUtil;
import com.ralmenix.vdoor.util.VdLog;
import com.ralmenix.vdoortr.managers.DeviceLookup;

public class PhoneStateMonitor extends PhoneStateListener {

    /**
     * Updated on every event, including those with empty or invalid numbers, so isInCall covers
     * all calls.
     */
    private int callState = TelephonyManager.CALL_STATE_IDLE;
    /**
     * The last number that passed DeviceUtil.isValidNumber; showPopup uses it for the caller text.
     */
    private String currentNumber = null;

    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private Context context;
    private View popupView;

    private PhoneStateCallback callback;

    public PhoneStateMonitor(Context context, PhoneStateCallback callback){
        this.context = context;
        this.callback = callback;
        registerListener();
    }

    private void registerListener(){
        //获取电话通讯服务
        TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        //监听电话状态改变事件
        telephonyManager.listen(this, PhoneStateListener.LISTEN_CALL_STATE);
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        super.onCallStateChanged(state, incomingNumber);
        VdLog.i("Incoming telephone call event, state=" + state + ", number=" + incomingNumber);
        this.callState = state;

        if(this.callback != null){
            // The callback sees every event before any filtering by number.
            this.callback.onPhoneStateChanged(state, incomingNumber);
        }

        // Recent systems give IDLE without a number; it still ends the call, so a popup already
        // shown is removed.
        if(TextUtils.isEmpty(incomingNumber)){
            VdLog.i("Incoming telephone number is null");
            if(state == TelephonyManager.CALL_STATE_IDLE) onCallIdle();
            return;
        }
        // A number DeviceUtil rejects leaves the popup as it is, even on idle.
        if(!DeviceUtil.isValidNumber(incomingNumber)) return;

        this.currentNumber = incomingNumber;

        switch (state) {
            case TelephonyManager.CALL_STATE_RINGING:
                onIncomingCall(currentNumber);
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                onCallAnswered(currentNumber);
                break;
            case TelephonyManager.CALL_STATE_IDLE:
                onCallIdle();
                break;
            default:
                break;
        }
    }

    public boolean isInCall(){
        return callState != TelephonyManager.CALL_STATE_IDLE;
    }

    private void onIncomingCall(String incomingNumber){
        VdLog.i("The telephone call " + incomingNumber + " is a door call");

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            // From API 23 the overlay needs the draw-over-other-apps permission; without it the
            // call is only logged.
            if(!Settings.canDrawOverlays(context)){
                VdLog.i("The telephone call " + incomingNumber + " is a door call[END by no permission]");
                return;
            }
        }
        
        showPopup();
    }

    private void showPopup(){
        // A repeated ringing event replaces the popup instead of adding a second window.
        removePopup();
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent because the view goes straight into the WindowManager.
        popupView = layoutInflater.inflate(R.layout.popup_call_incoming_layout, null);
        TextView textView = (TextView)popupView.findViewById(R.id.call_name_textview);
        ImageView imageView = (ImageView)popupView.findViewById(R.id.close_button);

        String text = DeviceLookup.getInstance().resolveCaller(currentNumber);
        textView.setText(text);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhoneStateMonitor.this.removePopup();
            }
        });

        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        layoutParams = new WindowManager.LayoutParams();
        // From API 26 an app's overlay window must be of the overlay type.
        layoutParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        layoutParams.format = PixelFormat.RGBX_8888;
        // The window is not focusable and not touch-modal, so touches outside it reach the apps
        // below; it also wakes the screen and shows over the lock screen.
        layoutParams.flags =
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON;
        layoutParams.gravity = Gravity.TOP;
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        int height = dm.heightPixels;
        int width = dm.widthPixels;

        //设置浮动窗口的x位置
        layoutParams.x = 0;
        //设置浮动窗口的y位置
        layoutParams.y = 0;

        layoutParams.width = width;
        // The popup is full width and a third of the screen height, anchored at the top; for
        // example, a 1080 by 1920 display gives a 1080 by 640 window.
        layoutParams.height = height / 3;

        VdLog.i("height = " + layoutParams.height + ", width = " + layoutParams.width);
        windowManager.addView(popupView, layoutParams);
    }

    private void removePopup(){
        // Both references are cleared after removeView, so later calls do nothing and the view is
        // never removed twice.
        if(windowManager != null && popupView != null){
            windowManager.removeView(popupView);
            windowManager = null;
            popupView = null;
        }
    }

    private void onCallAnswered(String incomingNumber){

        VdLog.i("The telephone door call is answered.");
        removePopup();
    }

    private void onCallIdle(){
        removePopup();
    }

}
