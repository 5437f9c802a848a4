/*
 * Lets a user bind to the household passed in the intent extra "householdInfo" by prefilling name,
 * phone and address, then running a two-step verification. Tapping the get-code button validates
 * name and phone, fetches a picture code and shows it in a dialog. Confirming the dialog requests
 * an SMS code, and a successful send locks the button behind a 60-second countdown. Tapping OK
 * validates again, requires the SMS code and sends the bind request, whose result code is shown as
 * a toast. The dialog and the timer live in fields so that later callbacks and onDestroy can
 * dismiss or cancel them.
 */
package com.ralmenix.lxj.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmenix.lxj.R;
import com.ralmenix.lxj.biz.http.HttpHelper;
import com.ralmenix.lxj.biz.http.response.BaseCodeResponse;
import com.ralmenix.lxj.biz.http.response.PicRandomResponse;
import com.ralmenix.lxj.biz.http.response.RandomCodeResponse;
import com.ralmenix.lxj.biz.http.response.ValidQrcHouseholdResponse;
import com.ralmenix.lxj.biz.httpkit.HttpHandler;
import com.ralmenix.lxj.biz.httpkit.contract.HttpResult;
import com.ralmenix.lxj.biz.utils.ViewTools;
import com.ralmenix.lxj.biz.utils.log.LogKit;
import com.ralmenix.lxj.ui.activity.base.BaseTitleActivity;
import com.ralmenix.lxj.ui.dialog.GetGraphicsRandomCodeDialog;
import com.ralmenix.lxj.ui.utils.InputValidator;
import com.ralmenix.lxj.ui.widget.NoEmojiEditText;


/**
 * 扫码后关联住房页面
 */
public class ScanOwnerBindActivity extends BaseTitleActivity implements View.OnClickListener {
    /**
     * Read once in onCreate from the serializable extra; every later step takes the serial, name
     * and contact from it.
     */
    private ValidQrcHouseholdResponse.QrcHousehold household;
    /**
     * The dialog currently showing the picture code; its positive listener reads the typed text
     * from this instance, and the SMS-code callback and onDestroy dismiss it.
     */
    private GetGraphicsRandomCodeDialog picRandomDialog;

    TextView addressText;
    NoEmojiEditText nameEdit;
    EditText phoneEdit;
    EditText verifyCodeEdit;
    Button getCodeButton;
    View hintLayout;
    ImageView hintIcon;
    TextView hintText;
    Button okButton;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scan_owner_bind;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("关联住房");
        household = (ValidQrcHouseholdResponse.QrcHousehold) getIntent().getSerializableExtra("householdInfo");
        // Returning here skips initViews, so the view fields stay unbound and no click listener is
        // set; onClick therefore never runs with a null household.
        if (household == null) {
            return;
        }
        initViews();
    }

    private void initViews() {
        addressText = findViewById(R.id.tv_address);
        nameEdit = findViewById(R.id.et_name);
        phoneEdit = findViewById(R.id.et_phone);
        verifyCodeEdit = findViewById(R.id.et_verify_code);
        getCodeButton = findViewById(R.id.btn_get_verify_code_num);
        hintLayout = findViewById(R.id.ll_hint);
        hintIcon = findViewById(R.id.iv_hint);
        hintText = findViewById(R.id.tv_hint);
        okButton = findViewById(R.id.btn_ok);
        okButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);

        // Each prefilled field gets its cursor placed at the end of the text, and the length is
        // read only when the value is non-empty.
        phoneEdit.setText(household.getHouseholdContact());
        if (!TextUtils.isEmpty(household.getHouseholdContact())) {
            phoneEdit.setSelection(household.getHouseholdContact().length());
        }
        nameEdit.setText(household.getHouseholdName());
        if (!TextUtils.isEmpty(household.getHouseholdName())) {
            nameEdit.setSelection(household.getHouseholdName().length());
        }
        addressText.setText(household.getHouseholdAddress());
    }

    @Override
    public void onClick(View v) {

        // Both buttons share this handler, so the serial check and the name/phone validation run
        // before either requesting a code or binding.
        if (TextUtils.isEmpty(household.getHouseholdSerial())) {
            showHint(View.VISIBLE, "房间序列号缺省，无法获取验证码");
            return;
        }

        // 输入校验（名称、电话）
        String errorMsg = checkInput(nameEdit.getText().toString(), phoneEdit.getText().toString());
        if (errorMsg != null) {
            showHint(View.VISIBLE, errorMsg);
            return;
        }
        // Only the get-code button is throttled: a tap within 1000 ms of the last accepted one is
        // dropped before any request is made.
        if (v.getId() == R.id.btn_get_verify_code_num) {
            if (isClickTooFast()) {
                return;
            }
            requestPicRandomCode(phoneEdit.getText().toString());
        } else if (v.getId() == R.id.btn_ok) {
            if (TextUtils.isEmpty(verifyCodeEdit.getText().toString())) {
                showHint(View.VISIBLE, "验证码不能为空");
                return;
            }
            // Clears an earlier warning before binding; the bind outcome is reported by toast, not
            // in this hint row.
            showHint(View.GONE, "");
            bindRoom(household.getHouseholdSerial(), nameEdit.getText().toString(), phoneEdit.getText().toString(), verifyCodeEdit.getText().toString());
        }
    }

    /**
     * Always sets the warning icon, so it is used for errors and for hiding the row; the success
     * hint is set directly in handleRandomCodeResult.
     */
    private void showHint(int visibility, String text) {
        hintLayout.setVisibility(visibility);
        hintIcon.setImageResource(R.drawable.ic_warn);
        hintText.setText(text);
    }

    /**
     * Returns null when both fields pass, otherwise the text of the first problem. An empty name
     * returns before the phone is checked, and a phone failure is reported as the message of the
     * exception thrown by InputValidator.checkPhone.
     */
    private String checkInput(String name, String phone) {
        String resultMsg = null;
        if (TextUtils.isEmpty(name)) {
            return "业主姓名不能为空";
        }
        try {
            InputValidator.checkPhone(phone);
        } catch (Exception e) {
            resultMsg = e.getMessage();
        }
        return resultMsg;
    }

    /**
     * Only a response whose isSuccess() is true reaches showBindResult; any other response shows
     * nothing on this page.
     */
    private void bindRoom(String serial, String name, String phone, String verify) {
        new HttpHelper(this).bindRoomsQrcCode(serial, name, phone, verify, new HttpHandler.SuccessCallback() {
            @Override
            public void onHttpSuccess(HttpResult result) {
                BaseCodeResponse response = (BaseCodeResponse) result;
                if (response.isSuccess()) {
                    showBindResult(response.code);
                }
            }
        });
    }

    /**
     * Maps the bind response code to a toast, with "0" meaning bound and any unlisted code falling
     * to the default. The page stays open in every case.
     */
    private void showBindResult(String code) {
        switch (code) {
            case "0":
                ViewTools.toast("绑定成功");
                break;
            case "1":
                ViewTools.toast("房间不存在");
                break;
            case "2":
                ViewTools.toast("房间序号对应的密码不正确");
                break;
            case "3":
                ViewTools.toast("已绑定过房间，无需重复绑定");
                break;
            case "4":
                ViewTools.toast("房间已有主号，可以申请为分号");
                break;
            case "5":
                ViewTools.toast("房间家庭机数量已达到上限");
                break;
            case "6":
                ViewTools.toast("验证码错误");
                break;
            case "7":
                ViewTools.toast("正在关联住房");
                break;
            default:
                ViewTools.toast("未知错误");
                break;
        }
    }

    /**
     * 获取图形随机码
     */
    private void requestPicRandomCode(final String phone) {
        // The phone read at tap time is captured as the request key for both the picture-code
        // request and the later SMS request.
        new HttpHelper(this).getPicRandomCode(phone, new HttpHandler.SuccessCallback() {
            @Override
            public void onHttpSuccess(HttpResult result) {
                if (result.isSuccess()) {
                    LogKit.v("get pic random sucess!");
                    PicRandomResponse response = (PicRandomResponse) result;
                    // The returned dialog is stored here, after it has been shown but before the
                    // user can press a button, so the positive listener reads from this same
                    // instance.
                    picRandomDialog = showPicRandomDialog(ScanOwnerBindActivity.this, response.picRandomUrl, phone, false, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // An empty picture-code entry only logs; no SMS request is sent.
                            if (picRandomDialog != null && !TextUtils.isEmpty(picRandomDialog.getInputText())) {
                                requestRandomCode(phone, picRandomDialog.getInputText());
                            } else {
                                LogKit.v("图形对话框：图形验证码获取为空");
                            }
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                } else {
                    LogKit.v("get pic random failed");
                    // Any non-success result is reported to the user as a lost connection.
                    ViewTools.toast("似乎已断开与互联网的连接…");
                }
            }
        });
    }

    /**
     * 显示获取随机码对话框
     */
    public GetGraphicsRandomCodeDialog showPicRandomDialog(Context context,
                                                           final String imageUrl,
                                                           final String requestKey,
                                                           boolean isCancelable,
                                                           DialogInterface.OnClickListener okListener,
                                                           DialogInterface.OnClickListener cancelListener) {
        // The builder is final because the delayed task below calls focusInput on it after the
        // dialog is shown.
        final GetGraphicsRandomCodeDialog.Builder builder = new GetGraphicsRandomCodeDialog.Builder(context);
        builder.setPositiveListener(okListener);
        builder.setNegativeListener(cancelListener);
        builder.setRequestKey(requestKey);
        builder.setImageUrl(imageUrl);
        GetGraphicsRandomCodeDialog dialog = builder.create();
        dialog.setCancelable(isCancelable);
        dialog.show();
        // Input focus is requested 200 ms after show() rather than in the same call.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                builder.focusInput();
            }
        }, 200);
        return dialog;
    }

    /**
     * 获取手机接收随机码
     */
    private void requestRandomCode(final String phone, String picKey) {
        // Sends the phone and the typed picture code, plus a fixed "1" and an empty string as the
        // remaining arguments.
        new HttpHelper(this).getRandomCode(phone, picKey, "1", "", new HttpHandler.SuccessCallback() {
            @Override
            public void onHttpSuccess(HttpResult result) {
                if (result.isSuccess()) {
                    RandomCodeResponse response = (RandomCodeResponse) result;
                    handleRandomCodeResult(response.code);
                    // Code "12" means a wrong picture code: the dialog stays open and refreshCode
                    // reloads the image so the user can retry. Any other code closes the dialog.
                    if (!"12".equals(response.code)) {
                        dismissPicRandomDialog();
                        // Only "1" (SMS sent) locks the button for 60 s; no SMS went out for any
                        // other code.
                        if ("1".equals(response.code)) {
                            // 1分钟倒计时
                            startCountDown(60000);
                        }
                    } else {
                        GetGraphicsRandomCodeDialog.refreshCode();
                    }
                }
            }
        });
    }


    /**
     * Returns without effect when no dialog was ever created or when it is already dismissed, so
     * onDestroy and the SMS callback can both call it.
     */
    private void dismissPicRandomDialog() {
        if (picRandomDialog != null && picRandomDialog.isShowing()) {
            picRandomDialog.dismiss();
        }
    }

    /**
     * 处理手机验证码获取结果
     */
    private void handleRandomCodeResult(String code) {
        // The hint row shows "1" with the success icon and "2", "3", "4" and "-1" with the warning
        // icon. Every other code becomes a toast. Codes "3" and "4" also cancel any running
        // countdown.
        switch (code) {
            case "1":
                hintLayout.setVisibility(View.VISIBLE);
                hintIcon.setImageResource(R.drawable.ic_yes);
                hintText.setText("验证码已发送");
                break;
            case "2":
                hintLayout.setVisibility(View.VISIBLE);
                hintIcon.setImageResource(R.drawable.ic_warn);
                hintText.setText("该手机号尚未在物业管理处登记");
                break;
            case "3":
                hintLayout.setVisibility(View.VISIBLE);
                hintIcon.setImageResource(R.drawable.ic_warn);
                hintText.setText("暂时没有可关联的新住房");
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                break;
            case "4":
                hintLayout.setVisibility(View.VISIBLE);
                hintIcon.setImageResource(R.drawable.ic_warn);
                hintText.setText("预留手机号不正确");
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                break;
            case "5":
                ViewTools.toast("请您等待业主关联住房后再重试");
                break;
            case "6":
                ViewTools.toast("房间存在其他号码绑定");
                break;
            case "7":
                ViewTools.toast("该手机号未注册");
                break;
            case "8":
                ViewTools.toast("您已关联住房，请勿重复操作");
                break;
            case "9":
                ViewTools.toast("子账号个数不能超过9个");
                break;
            case "10":
                ViewTools.toast("请到物业管理处申请关联住房");
                break;
            case "11":
                ViewTools.toast("住房主号已被停用，暂无法关联住房");
                break;
            case "12":// 图形验证码错误
                ViewTools.toast("图形验证码不正确");
                break;
            case "-1":
                hintLayout.setVisibility(View.VISIBLE);
                hintIcon.setImageResource(R.drawable.ic_warn);
                hintText.setText("获取手机验证码次数过多，请12小时之后重试！");
                break;
            default:
                ViewTools.toast("未知Code");
                break;
        }
    }

    /**
     * Holds at most one timer at a time, because startCountDown cancels the previous one before
     * replacing it; onDestroy cancels it so that no more ticks reach the button.
     */
    CountDownTimer countDownTimer;

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissPicRandomDialog();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * 开始倒计时功能
     */
    private void startCountDown(long millisInFuture) {
        // Non-positive durations do nothing. The button stays disabled until onFinish re-enables
        // it, and each tick shows whole seconds by integer division, e.g. 59600 ms remaining shows
        // "59s重新获取".
        if (millisInFuture > 0) {
            hintText.setVisibility(View.VISIBLE);
            getCodeButton.setEnabled(false);
            // Both branches build the same timer; this one first cancels the old timer so two
            // timers never update the button together.
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
                countDownTimer = new CountDownTimer(millisInFuture, 1000) {

                    @Override
                    public void onTick(long millis) {
                        getCodeButton.setText(millis / 1000 + "s重新获取");
                    }

                    @Override
                    public void onFinish() {
                        getCodeButton.setText("获取验证码");
                        getCodeButton.setEnabled(true);
                    }
                };
            } else {
                countDownTimer = new CountDownTimer(millisInFuture, 1000) {

                    @Override
                    public void onTick(long millis) {
                        getCodeButton.setText(millis / 1000 + "s重新获取");
                    }

                    @Override
                    public void onFinish() {
                        getCodeButton.setText("获取验证码");
                        getCodeButton.setEnabled(true);
                    }
                };
            }
            countDownTimer.start();
        }
    }

    /**
     * Time of the last accepted get-code tap; it starts at 0, so the first tap always passes.
     */
    protected long lastClickTime;

    public boolean isClickTooFast() {
        long currentTime = System.currentTimeMillis();
        long diff = currentTime - lastClickTime;
        // Only a positive gap under 1000 ms is treated as too fast, and that tap does not update
        // lastClickTime. Example: taps at 10000 and 10600 ms give a diff of 600, so the second is
        // dropped. A zero or negative diff is accepted and resets the timestamp.
        if (0 < diff && diff < 1000) {
            return true;
        }
        lastClickTime = currentTime;
        return false;
    }
}
