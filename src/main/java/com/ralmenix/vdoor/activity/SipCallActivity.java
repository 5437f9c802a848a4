/*
 * Hosts one call screen and swaps fragments as the call changes state. It reads handle, type,
 * number, name and media info from the launching intent. changeMedia, which runs only on the main
 * thread, removes the current fragments and adds one for the new type: dialing (0), incoming or
 * locked incoming (1, 2), audio (3), or video (4, 5), after checking the permissions that type
 * needs. A caller name from a broadcast reply or from the host's RequestCallNameListener is kept
 * in pendingCallName and published through callStateObservable, which every fragment except
 * DialingFragment observes. The activity finishes on onCallEnd, network loss, a denied permission
 * or a failed camera probe.
 */
package com.ralmenix.vdoor.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.ralmenix.vdoor.R;
import com.ralmenix.vdoor.VdoorKit;
import com.ralmenix.vdoor.call.SipCallFactory;
import com.ralmenix.vdoor.client.HoriVdoorClient;
import com.ralmenix.vdoor.listener.MediaListener;
import com.ralmenix.vdoor.listener.RequestCallNameListener;
import com.ralmenix.vdoor.notify.CallBroadcaster;
import com.ralmenix.vdoor.notify.CallNotifier;
import com.ralmenix.vdoor.notify.NetworkMonitor;
import com.ralmenix.vdoor.notify.RingtonePlayer;
import com.ralmenix.vdoor.util.DeviceUtil;
import com.ralmenix.vdoor.util.ObservableIntMap;
import com.ralmenix.vdoor.util.SharedPrefs;
import com.ralmenix.vdoor.util.VdLog;
import com.ralmenix.vdoor.util.VdToast;
import com.ndk.hlsip.bean.SipMediaInfo;

import java.util.Locale;

/**
 * 呼叫界面
 */
public class SipCallActivity extends FragmentActivity implements NetworkMonitor.NetworkListener, MediaListener {

    /**
     * Both stay -1 until parseIntent reads the extras; callHandle is compared with the handle of
     * each onMediaChanged event.
     */
    private int callType = -1;
    private int callHandle = -1;
    private String callNum;
    private String callName;
    private SipMediaInfo mediaInfo;

    /**
     * Set to true before each forced changeMedia, so that pass runs even when the type is
     * unchanged.
     */
    private boolean isFirstEntry;

    /**
     * Last name received; kept so fragments created later still get it when changeMedia
     * republishes it.
     */
    private String pendingCallName = null;

    private FragmentManager fragmentManager;
    /**
     * Each reference holds the latest fragment of its kind, and removeFragments removes whichever
     * are non-null.
     */
    private DialingFragment dialingFragment;
    private CallIncomingFragment callIncomingFragment;
    private CallIncomingLockedFragment callIncomingLockedFragment;
    private CallingAudioFragment callingAudioFragment;
    private CallingVideoFragment callingVideoFragment;

    private BroadcastReceiver callNameReceiver;

    /**
     * Created in registerCallNameReceiver, which onCreate calls before the first changeMedia, so
     * the put calls find it.
     */
    private ObservableIntMap callStateObservable;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        boolean isOnLandScreen = SharedPrefs.getBoolean("if_on_landscreen", false);
        // The same preference drives video sizing in CallingVideoFragment.
        if (isOnLandScreen) {
            // 如果横屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        else {
            // 竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // requestFeature must come before setContentView, or Android throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Lets the call screen appear over the lock screen, wake the display and keep it on during
        // the call.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_sip_call);

        // Registers for media and call-end events and network events, and takes audio focus, which
        // onDestroy releases.
        CallNotifier.getInstance().setListener(this);
        RingtonePlayer.getInstance().requestAudioFocus();
        NetworkMonitor.getInstance().setListener(this);

        fragmentManager = getSupportFragmentManager();

        // Must run before the first changeMedia, which compares callHandle and passes callNum,
        // callName and mediaInfo to the fragments.
        parseIntent();
        registerCallNameReceiver();

        // callType already equals the intent's type, so without this flag changeMedia would treat
        // the first event as a repeat and return.
        isFirstEntry = true;
        onMediaChanged(callHandle, callType, mediaInfo);

        // The reply comes back as a broadcast handled by callNameReceiver.
        CallBroadcaster.getInstance().sendCallNameQuery(this, callNum);

        // Optional host listener: an empty name from it is ignored, while a non-empty one replaces
        // pendingCallName and is published to the observers.
        if (HoriVdoorClient.getRequestCallNameListener() != null) {
            HoriVdoorClient.getRequestCallNameListener().onRequestCallName(callNum, new RequestCallNameListener.NameCallback() {
                @Override
                public void onNameCallback(String callName) {
                    if (!TextUtils.isEmpty(callName)) {
                        SipCallActivity.this.pendingCallName = callName;

                        callStateObservable.put(16, SipCallActivity.this.pendingCallName);
                    }
                }
            });
        }
    }

    /**
     * On API 23 and above, each missing permission is requested separately under the same code,
     * and the method returns false if any is missing. Below 23 it returns true without asking.
     */
    private boolean checkPermissions(String[] permissions, int code) {
        boolean result = true;
        //适配6.0权限检测
        if (Build.VERSION.SDK_INT >= 23) {
            for (String p : permissions) {
                int res = checkSelfPermission(p);
                if (res != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{p}, code);
                    result = false;
                }
            }
        }

        return result;
    }

    private void registerCallNameReceiver() {
        callStateObservable = new ObservableIntMap();

        callNameReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A reply without the extra stores and publishes null.
                pendingCallName = intent.getStringExtra("key_call_name");

                callStateObservable.put(16, pendingCallName);
            }
        };

        IntentFilter intentFilter = new IntentFilter();
        // Action is the host app id followed by ".action.vdoor.call.getname.res", for example
        // "com.example.app.action.vdoor.call.getname.res".
        intentFilter.addAction(String.format("%s.%s", DeviceUtil.getHostAppId(VdoorKit.client()), "action.vdoor.call.getname.res"));

        // Only the host app itself may send the reply.
        DeviceUtil.registerNotExportedReceiver(this, callNameReceiver, intentFilter);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Shows a notification for the current call type when the activity saves state, as when it
        // leaves the screen; onResume cancels it.
        CallNotifier.getInstance().showNotification(callType);
    }

    @Override
    protected void onResume() {
        super.onResume();

        CallNotifier.getInstance().cancelNotification();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancels any notification and releases the audio focus taken in onCreate.
        CallNotifier.getInstance().cancelNotification();
        RingtonePlayer.getInstance().abandonAudioFocus();

        if (callNameReceiver != null) {
            // Pairs with the registration in registerCallNameReceiver.
            unregisterReceiver(callNameReceiver);
        }
    }

    private void parseIntent() {
        Intent intent = getIntent();

        // Missing extras give -1 for handle and type and null for the strings and media info.
        callHandle = intent.getIntExtra("handle", -1);
        callType = intent.getIntExtra("type", -1);
        callNum = intent.getStringExtra("callNum");
        callName = intent.getStringExtra("callName");
        mediaInfo = (SipMediaInfo)intent.getSerializableExtra("mediaInfo");
    }

    /**
     * Removes every fragment created so far; the switch below adds a new fragment for the new
     * type, as one removed here cannot be added back in the same transaction.
     */
    private void removeFragments(FragmentTransaction transaction) {
        if (dialingFragment != null) {
            transaction.remove(dialingFragment);
        }

        if (callIncomingFragment != null) {
            transaction.remove(callIncomingFragment);
        }

        if (callIncomingLockedFragment != null) {
            transaction.remove(callIncomingLockedFragment);
        }

        if (callingAudioFragment != null) {
            transaction.remove(callingAudioFragment);
        }

        if (callingVideoFragment != null) {
            transaction.remove(callingVideoFragment);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reported on the SIP engine's thread when a call is answered, so the work is done on the
     * main thread.
     */
    @Override
    public void onMediaChanged(final int handle, final int type, final SipMediaInfo mediaInfo) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                changeMedia(handle, type, mediaInfo);
            }
        });
    }

    /**
     * Drops events for other handles and repeated types, then removes all current fragments and
     * adds a new one for the type with a bundle of the call data. It then commits and republishes
     * the pending name.
     */
    private void changeMedia(int handle, int type, SipMediaInfo mediaInfo) {
        VdLog.i("handle=" + handle + " currentHandle=" + callHandle);
        VdLog.i(mediaInfo == null ? "MediaInfo = " + null : mediaInfo.toString());

        // Events for any other call handle are dropped.
        if (callHandle != handle) {
            VdLog.e("handle前后不一致"); return;
        }
        // Example: type 3 arrives, is shown and clears the flag; a second 3 is ignored; a
        // following 4 passes and replaces the audio screen with video.
        if (!isFirstEntry && callType == type) {
            // 如果不是first in的情况下，同样的type不再进去
            VdLog.e("如果不是first in的情况下，同样的type不再进去"); return;
        }
        else {
            // 如果是first in的情况下，或者type不一样，依然进去
            VdLog.e("不是first in的情况下，替换type");
            isFirstEntry = false;
        }
        // Stored before the permission checks, so a retry from onRequestPermissionsResult uses
        // this type and media.
        this.callType = type;
        this.mediaInfo = mediaInfo;

        Bundle bundle = new Bundle();
        bundle.putInt("handle", handle);
        bundle.putString("callNum", callNum);
        bundle.putString("callName", callName);

        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // 1. 移除所有fragment
        removeFragments(transaction);

        // 2. 重新绘制界面
        switch (type) {
            // Both branches create a new fragment, since the previous one was removed in this
            // transaction.
            case 0: // 呼出
                if (dialingFragment == null) {
                    dialingFragment = new DialingFragment();
                    transaction.add(R.id.container, dialingFragment);
                }
                else {
                    dialingFragment = new DialingFragment();
                    transaction.add(R.id.container, dialingFragment);
                }
                dialingFragment.setArguments(bundle);
                break;
            case 1: // 呼入
            case 2:
                // callType now equals type, so incoming fragments receive 1 or 2.
                bundle.putInt("type", callType);

                // Locked screens get the locked variant; either way the new fragment is added as
                // an observer so it receives names.
                if (DeviceUtil.isScreenLocked()) {
                    // 屏幕锁定
                    if (callIncomingLockedFragment == null) {
                        callIncomingLockedFragment = new CallIncomingLockedFragment();
                        callStateObservable.addObserver(callIncomingLockedFragment);

                        transaction.add(R.id.container, callIncomingLockedFragment);
                    }
                    else {
                        callIncomingLockedFragment = new CallIncomingLockedFragment();
                        callStateObservable.addObserver(callIncomingLockedFragment);
                        transaction.add(R.id.container, callIncomingLockedFragment);
                    }
                    callIncomingLockedFragment.setArguments(bundle);
                }
                else {
                    // 屏幕未锁定
                    if (callIncomingFragment == null) {
                        callIncomingFragment = new CallIncomingFragment();
                        callStateObservable.addObserver(callIncomingFragment);

                        transaction.add(R.id.container, callIncomingFragment);
                    }
                    else {
                        callIncomingFragment = new CallIncomingFragment();
                        callStateObservable.addObserver(callIncomingFragment);
                        transaction.add(R.id.container, callIncomingFragment);
                    }
                    callIncomingFragment.setArguments(bundle);
                }
                break;
            case 3:
                // 音频通话
                if (!checkPermissions(new String[]{Manifest.permission.MODIFY_AUDIO_SETTINGS, Manifest.permission.RECORD_AUDIO}, 1)) {
                    return;
                }

                if (callingAudioFragment == null) {
                    callingAudioFragment = new CallingAudioFragment();
                    callStateObservable.addObserver(callingAudioFragment);

                    transaction.add(R.id.container, callingAudioFragment);
                }
                else {
                    callingAudioFragment = new CallingAudioFragment();
                    callStateObservable.addObserver(callingAudioFragment);
                    transaction.add(R.id.container, callingAudioFragment);
                }
                bundle.putSerializable("mediaInfo", mediaInfo);
                callingAudioFragment.setArguments(bundle);

                break;
            case 5: // 呼叫监视
            case 4: // 可视对讲
                // Monitor calls (5) need only the camera; intercom calls (4) also need audio,
                // requested under code 2.
                if (!checkPermissions(new String[]{Manifest.permission.CAMERA}, 3)) {
                    return;
                }

                if (type == 4
                        && !checkPermissions(new String[]{Manifest.permission.MODIFY_AUDIO_SETTINGS, Manifest.permission.RECORD_AUDIO}, 2)) {
                    return;
                }

                // If the probe fails, the call has already been rejected and the activity is
                // finishing.
                if (!checkCameraAvailable()) {
                    return;
                }

                if (callingVideoFragment == null) {
                    callingVideoFragment = new CallingVideoFragment();
                    callStateObservable.addObserver(callingVideoFragment);

                    transaction.add(R.id.container, callingVideoFragment);
                }
                else {
                    callingVideoFragment = new CallingVideoFragment();
                    callStateObservable.addObserver(callingVideoFragment);
                    transaction.add(R.id.container, callingVideoFragment);
                }
                bundle.putSerializable("mediaInfo", mediaInfo);
                // Tells CallingVideoFragment whether this is a monitor or an intercom call.
                bundle.putInt("type", type); // 传入type
                callingVideoFragment.setArguments(bundle);

                break;
        }

        // 3.提交更改
        transaction.commitAllowingStateLoss();

        // 4.发送呼叫对方名称
        callStateObservable.put(16, pendingCallName);
    }

    /**
     * On one manufacturer's devices with API 21 or 22, opens and releases the camera once to test
     * access. Any exception shows a toast, rejects the call and finishes; other devices pass
     * without a probe.
     */
    private boolean checkCameraAvailable() {
        if ("meizu".equals(Build.MANUFACTURER.toLowerCase(Locale.getDefault()))
                && (Build.VERSION.SDK_INT == 21 || Build.VERSION.SDK_INT == 22)) {
            try {
                Camera camera = Camera.open();
                camera.setPreviewDisplay(null);
                camera.release();
            }
            catch (Exception e) {
                VdLog.e(e.getMessage());
                VdToast.showShort("摄像头被禁用，需开启其权限才能正常使用");
                SipCallFactory.getInstance().reject(callHandle);

                finish();

                return false;
            }
        }

        return true;
    }

    @Override
    public void onCallEnd() {
        // Closes the screen on the MediaListener call-end event.
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed, so it never leaves the call screen.
        return KeyEvent.KEYCODE_BACK == keyCode || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Codes 1, 2 and 3 are the ones changeMedia's permission checks use.
        if (requestCode == 1 || requestCode == 2 || requestCode == 3) {
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                int result = grantResults[i];
                // The first denial rejects the call and closes the screen, with a camera or
                // microphone message.
                if (result != PackageManager.PERMISSION_GRANTED) {
                    VdLog.e("Permission " + permission + " is not granted");
                    if (Manifest.permission.CAMERA.equals(permission)) {
                        VdToast.showShort("摄像头被禁用，需开启其权限才能正常使用");
                    }
                    else {
                        VdToast.showShort("录音功能被禁用，需开启器权限才能正常使用");
                    }

                    SipCallFactory.getInstance().reject(callHandle);
                    finish();

                    return;
                }
            }

            // With everything granted, changeMedia runs again with the flag set so the same type
            // is not skipped, and the name query is sent again.
            isFirstEntry = true;
            onMediaChanged(callHandle, callType, mediaInfo);

            CallBroadcaster.getInstance().sendCallNameQuery(this, callNum);
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onNetworkChanged(boolean connected) {
        // Losing the network ends the call screen; a regained connection changes nothing.
        if (!connected) {
            VdToast.showShort("网络连接异常，请稍后重试");
            finish();
        }
    }
}
