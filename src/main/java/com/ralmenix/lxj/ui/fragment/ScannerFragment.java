/*
 * Runs a QR scanner: it sizes a square crop window over the camera preview, opens the camera once
 * the preview surface exists and the camera permission is held, converts the on-screen crop window
 * into camera-resolution coordinates, and gives the decoder a handler through CaptureInterface.
 * onViewCreated lays out the mask and starts the scan-line animation. onResume either reopens the
 * camera on a surviving surface or waits for surfaceCreated, and onPause stops the handler and
 * closes the camera. A decoded string reaches the registered ScanResultListener in a Bundle. If
 * the camera permission is refused, a dialog offers the app's settings page, and closing it any
 * other way finishes the host activity.
 */
package com.ralmenix.lxj.ui.fragment;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmenix.lxj.R;
import com.ralmenix.lxj.biz.utils.log.LogKit;
import com.ralmenix.lxj.ui.dialog.CustomDialog;
import com.ralmenix.lxj.ui.utils.PermissionUtils;
import com.zbar.lib.CaptureInterface;
import com.zbar.lib.camera.CameraManager;
import com.zbar.lib.decode.CaptureActivityHandler;

public class ScannerFragment extends BaseFragment
        implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener,
        SurfaceHolder.Callback, CaptureInterface {
    /**
     * Created only after a successful camera open and set to null in onPause, so it is null before
     * the first open and after every pause; getCaptureActivityHandler hands out this same
     * reference.
     */
    private CaptureActivityHandler captureHandler;
    /**
     * Set by surfaceCreated and cleared by surfaceDestroyed. initPreview reads it to choose
     * between opening the camera at once and waiting for the callback, and surfaceCreated uses it
     * so the camera is opened only once per surface.
     */
    private boolean surfaceReady;
    private boolean vibrateEnabled = true;
    /**
     * The crop fields hold the crop window in camera-resolution pixels, not screen pixels.
     * openCamera computes them, and the CaptureInterface getters expose them. They stay 0 until a
     * camera open succeeds.
     */
    private int cropX = 0;
    private int cropY = 0;
    private int cropWidth = 0;
    private int cropHeight = 0;

    private RelativeLayout containerLayout = null;
    private RelativeLayout cropLayout = null;// 绘制裁剪框
    /**
     * Set in initViews only when the screen is strictly wider than tall. It is passed to
     * openDriver and decides in openCamera whether the resolution axes are swapped.
     */
    private boolean landscape = false;// 是否横向显示

    /**
     * Set only when the permission is denied. It keeps the dialog reachable from the settings
     * button, which removes its listeners, and from onDestroy.
     */
    private CustomDialog permissionDialog = null;
    /**
     * 权限请求码。
     */
    private final int permissionRequestCode = 1;

    /**
     * 等待设置完成{@link #surfaceCreated(SurfaceHolder surfaceHolder)}，
     * 在{@link #onRequestPermissionsResult(int, String[], int[])}
     * 回调里，需要{@link SurfaceHolder}来打开相机。
     */
    private SurfaceHolder pendingHolder;

    /**
     * May be null, in which case handleDecode still vibrates but the result goes nowhere.
     */
    ScanResultListener resultListener;

    View rootView;
    boolean initialized = true;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_scanner;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root is kept because onViewCreated, initViews and initPreview look up their views
        // through it rather than through the view argument.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    public int getX() {
        return cropX;
    }

    public void setCropX(int cropX) {
        this.cropX = cropX;
    }

    @Override
    public int getY() {
        return cropY;
    }

    public void setCropY(int cropY) {
        this.cropY = cropY;
    }

    @Override
    public int getCropWidth() {
        return cropWidth;
    }

    public void setCropWidth(int cropWidth) {
        this.cropWidth = cropWidth;
    }

    @Override
    public int getCropHeight() {
        return cropHeight;
    }

    public void setCropHeight(int cropHeight) {
        this.cropHeight = cropHeight;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView hintText = (TextView) rootView.findViewById(R.id.tv_hint);
        hintText.setText("扫描物业提供的二维码\n进行住房关联");
        initViews();
    }

    private void initViews() {
        // The CameraManager singleton is set up here, in onViewCreated, which runs before
        // onResume; openCamera and onPause rely on CameraManager.get() afterwards.
        CameraManager.init(getHostActivity());
        surfaceReady = false;
        containerLayout = (RelativeLayout) rootView.findViewById(R.id.capture_containter);
        cropLayout = (RelativeLayout) rootView.findViewById(R.id.capture_crop_layout);
        ImageView topImg = (ImageView) rootView.findViewById(R.id.top_mask);

        // 获取屏幕的宽和高
        WindowManager wm = (WindowManager) getHostActivity().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int screenWidth = display.getWidth();
        int screenHeight = display.getHeight();
        LogKit.d("screenWidth:" + screenWidth);
        LogKit.d("screenHeight:" + screenHeight);
        // A square screen counts as portrait, because only strictly greater width sets landscape.
        if (screenWidth > screenHeight) {
            LogKit.d("横屏显示");
            landscape = true;
        } else {
            LogKit.d("竖屏显示");
        }

        // 将200dp转换成像素
        int topOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200, getHostActivity().getResources().getDisplayMetrics());
        //边长取一个较小值
        int mCropWidth;

        // The side of the square is 75% of the shorter screen edge, for example 810 px on a
        // 1080x1920 portrait screen.
        if (screenWidth > screenHeight) {
            mCropWidth = (int) (screenHeight * 0.75f);
        } else {
            mCropWidth = (int) (screenWidth * 0.75f);
        }
        // 计算顶部遮罩高度
        int topHeight = (screenHeight - mCropWidth) / 2 - topOffset;

        // 设置顶部遮罩的高度
        ViewGroup.LayoutParams topParams = topImg.getLayoutParams();
        topParams.height = topHeight;
        topImg.setLayoutParams(topParams);

        ViewGroup.LayoutParams lp = cropLayout.getLayoutParams();
        // 这里是为了保持正方形
        lp.width = mCropWidth;
        lp.height = mCropWidth;
        cropLayout.setLayoutParams(lp);

        ImageView mQrLineView = (ImageView) rootView.findViewById(R.id.capture_scan_line);
        // The Y scale grows from 0 to 1 around the default top-left pivot, so the line sweeps
        // downward. It repeats forever, and each pass restarts from the top every 1500 ms.
        ScaleAnimation animation = new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.RESTART);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(1500);
        mQrLineView.startAnimation(animation);

    }

    @Override
    public void onResume() {
        super.onResume();
        // The preview is set up again on every resume because onPause closes the camera driver.
        initPreview();
    }

    private void initPreview() {
        SurfaceView surfaceView = (SurfaceView) rootView.findViewById(R.id.capture_preview);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        if (surfaceReady) {
            // The activity was paused but not stopped, so the surface still exists.
            // Therefore surfaceCreated() won't be called, so init the camera here.
            openCamera(surfaceHolder);
        } else {
            // Install the callback and wait for surfaceCreated() to init the camera.
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if (captureHandler != null) {
            // The handler is stopped and dropped before the driver closes, so openCamera builds a
            // fresh handler after the next successful open.
            captureHandler.quitSynchronously();
            captureHandler = null;
        }
        if (CameraManager.get() != null) {
            CameraManager.get().closeDriver();
        }
    }

    @Override
    public void onDestroy() {
        if (permissionDialog != null && permissionDialog.isShowing()) {
            // Dismissing fires the dismiss listener attached after a denial, and that listener
            // finishes the host activity.
            permissionDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * A valid barcode has been found, so give an indication of success and show
     * the results.
     *
     * 解析成功，回传结果
     */
    @Override
    public void handleDecode(String result) {
        vibrate();
        Bundle bundle = new Bundle();
        // The key is spelled exactly as written here, so receivers must read it with this same
        // spelling.
        bundle.putString("scan_reuslt", result);
        if (resultListener != null) {
            resultListener.onScanResult(bundle);
        }
    }

    private void openCamera(SurfaceHolder surfaceHolder) {
        try {
            // Any exception from opening the driver or reading the resolution goes to the catch
            // below. The catch leaves the crop fields and the handler unchanged.
            CameraManager.get().openDriver(surfaceHolder, landscape);
            Point point = CameraManager.get().getCameraResolution();

            int x = 0;
            int y = 0;

            // 竖屏显示时，需要将xy坐标轴的数据交换
            if (!landscape) {
                // Example: a 1920x1080 resolution in portrait gives x = 1080 and y = 1920.
                x = point.y;
                y = point.x;
            } else {
                x = point.x;
                y = point.y;
            }

            // 重新计算图像显示的裁剪区域
            int cropX = cropLayout.getLeft() * x / containerLayout.getWidth();
            int cropY = cropLayout.getTop() * y / containerLayout.getHeight();

            int cropWidth = cropLayout.getWidth() * x / containerLayout.getWidth();
            int cropHeight = cropLayout.getHeight() * y / containerLayout.getHeight();

            setCropX(cropX);
            setCropY(cropY);
            setCropWidth(cropWidth);
            setCropHeight(cropHeight);
        } catch (Exception e) {
            LogKit.e(e.getMessage());
            // On M and later camera denial is reported through onRequestPermissionsResult, so the
            // dialog is shown here only when the permission is held and the camera still fails.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M || PermissionUtils.hasPermission(getHostActivity(), Manifest.permission.CAMERA)){
                showCameraError();
            }
            return;
        }

        // A handler is only built when none exists; since onPause clears it, each successful open
        // after a resume gets a new one.
        if (captureHandler == null) {
            captureHandler = new CaptureActivityHandler(this);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!surfaceReady) {
            surfaceReady = true;
            // On M and later the permission is requested at runtime. The holder is kept in
            // pendingHolder because the result arrives later in onRequestPermissionsResult, which
            // needs it to open the camera.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                if(PermissionUtils.hasPermission(getHostActivity(), Manifest.permission.CAMERA)){
                    openCamera(holder);
                }else{
                    pendingHolder = holder;
                    String[] permissions = new String[]{Manifest.permission.CAMERA};
                    PermissionUtils.requestPermissions(getHostActivity(), permissions, permissionRequestCode);
                }
            }else{
                openCamera(holder);
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing the flag makes the next initPreview wait for surfaceCreated instead of opening
        // a camera on a surface that no longer exists.
        surfaceReady = false;
    }

    private void vibrate() {
        if (vibrateEnabled) {
            // Vibrates for 200 ms; vibrateEnabled is never changed in this class, so this runs on
            // every decode.
            Vibrator vibrator = (Vibrator) getHostActivity().getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(200);
        }
    }

    @Override
    public CaptureActivityHandler getCaptureActivityHandler() {
        return captureHandler;
    }

    @Override
    public boolean isLandscape() {
        return landscape;
    }

    /**
     * 抛出一个警告对话框。
     */
    private void showCameraError(){
        // No dismiss or cancel listener is attached to this dialog, so unlike the denial dialog,
        // closing it leaves the activity running.
        showDialog("无法启动相机",
                "请允许本应用访问摄像头后重试。",
                "知道了",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    // 回调函数与Activity相同
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only CAMERA is requested with this code, so only the first result is checked; an
        // interrupted request brings none and changes nothing.
        if (requestCode == permissionRequestCode && grantResults.length > 0) {
            LogKit.e("grantResults : " + grantResults[0]);
            if(grantResults[0] == PackageManager.PERMISSION_GRANTED){
                //同意了
                //调用相关功能，按照正常流程走
                openCamera(pendingHolder);
            }else{
                // Pressing "去设置" first removes both listeners, so dismissing the dialog then does
                // not finish the activity while the app details screen opens. Closing the dialog
                // in any other way reaches onDismiss or onCancel and finishes it.
                this.permissionDialog = showDialog("",
                        "您已拒绝启动相机功能，二维码扫描无法进行！如需开启请到权限中心设置！",
                        "去设置",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //去除掉dismissListener
                                permissionDialog.setOnDismissListener(null);
                                permissionDialog.setOnCancelListener(null);
                                dialog.dismiss();

                                try {
                                    // The "package:" URI selects this app's details page. A
                                    // failure to start it is only logged.
                                    Uri packageURI = Uri.parse("package:" + getHostActivity().getPackageName());
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                                    startActivity(intent);
                                }catch (Exception e){
                                    LogKit.e(e.getMessage());
                                }

                            }
                        });
                // The listeners are attached after showDialog returns, because showDialog shows
                // the dialog before handing it back.
                this.permissionDialog.setOnDismissListener(this);
                this.permissionDialog.setOnCancelListener(this);
            }
        }
    }

    /**
     * Builds and shows the dialog, then returns it so the caller can still attach listeners or
     * keep a reference.
     */
    public CustomDialog showDialog(String title, String message, String buttonText, DialogInterface.OnClickListener listener){
        CustomDialog.Builder builder = new CustomDialog.Builder(getHostActivity());
        builder.setMessage(message);
        builder.setTitle(title);
        builder.setPositiveButton(buttonText, listener);
        CustomDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        LogKit.v("--onCancel()--");
        // Cancelling the denial dialog with back or an outside touch ends the host activity,
        // because scanning cannot proceed.
        getHostActivity().finish();
    }

    // 监听dialog的dismiss状态
    @Override
    public void onDismiss(DialogInterface dialog) {
        LogKit.v("--onDismiss()--");
        getHostActivity().finish();
    }

    /**
     * Gets a Bundle holding the decoded text under the key used in handleDecode.
     */
    public interface ScanResultListener {
        void onScanResult(Bundle bundle);
    }

    public void setResultListener(ScanResultListener scanResultListener){
        resultListener = scanResultListener;
    }
}
