/*
 * Binds a room to the user's phone number in two stages. Tapping the code button first validates
 * the phone number. It then fetches a picture captcha and shows it in a dialog, and the confirmed
 * captcha is used to request an SMS code. The server's result code picks a hint or toast, and code
 * "1" starts a 60-second countdown on the button. Tapping OK validates the phone and SMS code and
 * checks the code with the server; only a "1" from that check sends the bind request, whose result
 * code picks a toast and may finish the host activity. The dialog and timer are kept in fields so
 * later callbacks and onDestroy can reach them.
 */
package com.ralmenix.lxj.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmenix.lxj.R;
import com.ralmenix.lxj.biz.http.HttpHelper;
import com.ralmenix.lxj.biz.http.response.CheckRandomCodeResponse;
import com.ralmenix.lxj.biz.http.response.PicRandomResponse;
import com.ralmenix.lxj.biz.http.response.RandomCodeResponse;
import com.ralmenix.lxj.biz.http.response.RoomBindResponse;
import com.ralmenix.lxj.biz.httpkit.HttpHandler;
import com.ralmenix.lxj.biz.httpkit.contract.HttpResult;
import com.ralmenix.lxj.biz.utils.ViewTools;
import com.ralmenix.lxj.biz.utils.log.LogKit;
import com.ralmenix.lxj.ui.dialog.GetGraphicsRandomCodeDialog;
import com.ralmenix.lxj.ui.utils.InputValidator;


public class PhoneBindFragment extends BaseFragment implements View.OnClickListener {

    /**
     * These views are looked up in onCreateView, and every handler below reads them with no null
     * check, so none of them may run before that.
     */
    EditText phoneEdit;
    EditText codeEdit;
    Button codeButton;
    Button okButton;
    /**
     * The layout, icon and text form the inline message area; each inline report sets the icon to
     * ic_warn or ic_yes and the text together.
     */
    View hintLayout;
    ImageView hintIcon;
    TextView hintText;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_phone_bind;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // findViewById returns null for any id missing from this view, so the layout from
        // getLayoutId must contain all seven ids.
        View contentView = super.onCreateView(inflater, container, savedInstanceState);
        phoneEdit = contentView.findViewById(R.id.edt_verify_phone);
        codeEdit = contentView.findViewById(R.id.edt_verify_code);
        codeButton = contentView.findViewById(R.id.btn_verify_code);
        okButton = contentView.findViewById(R.id.btn_ok);

        hintLayout = contentView.findViewById(R.id.ll_hint);
        hintIcon = contentView.findViewById(R.id.iv_hint);
        hintText = contentView.findViewById(R.id.tv_hint);

        return contentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Both buttons route to this fragment's onClick, which tells them apart by view id.
        codeButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_verify_code) {
            // Only the code button is guarded against repeated taps; each tap on OK starts its own
            // validation and check request.
            if (isDoubleClick())
                return;
            requestPicCode(phoneEdit.getText().toString());
        } else if (v.getId() == R.id.btn_ok) {
            verifyCode(phoneEdit.getText().toString(), codeEdit.getText().toString());
        }
    }

    // 图形验证码
    GetGraphicsRandomCodeDialog graphicsDialog;

    /**
     * 验证手机号和验证码，通过则绑定房间
     */
    private void verifyCode(final String phone, final String code) {

        // 验证手机号码
        try {
            // The validators report failure by throwing, and the exception message becomes the
            // hint text, so it must be readable by the user.
            InputValidator.validatePhone(phone);
            InputValidator.validateInput("验证码", code);
        } catch (Exception e) {
            hintLayout.setVisibility(View.VISIBLE);
            hintIcon.setImageResource(R.drawable.ic_warn);
            hintText.setText(e.getMessage());
            return;
        }

        // request check the phone number and code
        new HttpHelper(getHostActivity()).checkRandomCode(phone, code, new HttpHandler.SuccessCallback() {
            @Override
            public void onHttpSuccess(HttpResult result) {
                // The response must be successful and carry code "1"; a failed result or any other
                // code shows the same error hint. On success the same phone and code are passed on
                // to bindRoom.
                if (result.isSuccess() && "1".equals(((CheckRandomCodeResponse) result).code)) {
                    LogKit.v("验证码正确");
                    bindRoom(phone, code);
                } else {
                    hintLayout.setVisibility(View.VISIBLE);
                    hintIcon.setImageResource(R.drawable.ic_warn);
                    hintText.setText("验证码错误");
                }
            }
        });
    }

    private void bindRoom(String phone, String code) {
        // An unsuccessful result is silently ignored here; only successful results reach
        // showBindResult.
        new HttpHelper(getHostActivity()).bindRoomsManual(phone, code, new HttpHandler.SuccessCallback() {
            @Override
            public void onHttpSuccess(HttpResult result) {
                RoomBindResponse bindResponse = (RoomBindResponse) result;
                if (bindResponse.isSuccess()) {
                    showBindResult(bindResponse.code);
                }
            }
        });
    }

    private void showBindResult(String code) {
        // Code "0" is the only case that finishes the host activity. Codes "1" to "5" and any
        // unknown code only toast, so the user stays on this screen and can retry.
        switch(code) {
            case "0":
                ViewTools.toast("绑定成功");
                getHostActivity().finish();
                break;
            case "1":
                ViewTools.toast("暂无可关联的新住房");
                break;
            case "2":
                ViewTools.toast("验证码错误");
                break;
            case "3":
                ViewTools.toast("暂时没有可关联的新住房");
                break;
            case "4":
                ViewTools.toast("房间家庭机数量达到上限，无法开通");
                break;
            case "5":
                ViewTools.toast("正在关联住房");
                break;
            default:
                ViewTools.toast("未知错误");
                break;
        }
    }

    /**
     * 请求获取图形验证码
     */
    private void requestPicCode(String phoneNumber) {

        // 验证手机号码
        try {
            // A bad number is shown as a toast here, while verifyCode uses the inline hint for the
            // same validation.
            InputValidator.validatePhone(phoneNumber);
        } catch (Exception e) {
            ViewTools.toast(e.getMessage());
            return;
        }

        // 请求网络数据
        new HttpHelper(getHostActivity()).getPicRandomCode(phoneNumber, new HttpHandler.SuccessCallback() {
            @Override
            public void onHttpSuccess(HttpResult result) {
                if (result.isSuccess()) {
                    LogKit.v("get pic random sucess!");
                    final PicRandomResponse picRandomResponse = (PicRandomResponse) result;
                    // 弹出图形验证码对话框
                    graphicsDialog = showGraphicsDialog(getHostActivity(), picRandomResponse.picRandomUrl, phoneNumber, false, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The listener reads the field rather than a local reference. An empty
                            // captcha input only logs and returns, so no SMS request is sent.
                            if (graphicsDialog == null || TextUtils.isEmpty(graphicsDialog.getInputText())) {
                                LogKit.v("图形对话框：图形验证码获取为空");
                                return;
                            }
                            requestRandomCode(phoneNumber, graphicsDialog.getInputText());
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancelling only closes the dialog; graphicsDialog keeps its
                            // reference, and the next captcha request replaces it.
                            dialog.dismiss();
                        }
                    });
                } else {
                    LogKit.v("get pic random failed");
                    // Every unsuccessful result is reported as lost connectivity, whatever the
                    // real cause.
                    Toast.makeText(getHostActivity(), "似乎已断开与互联网的连接…", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * create and show graphics verify-code dialog
     */
    public GetGraphicsRandomCodeDialog showGraphicsDialog(Context context, final String imageUrl, String requestKey, boolean cancelable, DialogInterface.OnClickListener posListener, DialogInterface.OnClickListener negListener) {
        // Listeners, request key and image URL must be set on the builder before create();
        // cancelable is applied to the created dialog instead.
        final GetGraphicsRandomCodeDialog.Builder builder = new GetGraphicsRandomCodeDialog.Builder(context);
        builder.setPositiveListener(posListener);
        builder.setNegativeListener(negListener);
        builder.setRequestKey(requestKey);
        builder.setImageUrl(imageUrl);
        // create and show
        GetGraphicsRandomCodeDialog dialog = builder.create();
        dialog.setCancelable(cancelable);
        dialog.show();

        // Focuses the dialog input once, 200 ms after show(), on the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // focusInput is called on the builder, not the dialog, so the builder stays
                // captured by this runnable after create().
                builder.focusInput();
            }
        }, 200);

        return dialog;
    }

    private void requestRandomCode(String phoneNumber, String randomCode) {
        new HttpHelper(getHostActivity()).getRandomCode(phoneNumber, randomCode, "1", "", new HttpHandler.SuccessCallback() {
            @Override
            public void onHttpSuccess(HttpResult result) {
                if (result.isSuccess()) {
                    RandomCodeResponse randomCodeResponse = (RandomCodeResponse) result;
                    // 其他错误提示
                    showSendResult(randomCodeResponse.code);
                    // 若图形验证码错误，则不关闭对话框
                    if (!"12".equals(randomCodeResponse.code)) {
                        // Every code except "12" closes the dialog, including error codes, so the
                        // user must request a new captcha to try again.
                        dismissGraphicsDialog();
                        // Only code "1" means an SMS was sent. For any other code the countdown
                        // is skipped and the button stays usable.
                        if ("1".equals(randomCodeResponse.code))
                            startCountDown(60000L);
                    } else {
                        // refreshCode is a static call, so it reloads the picture without using
                        // the graphicsDialog reference.
                        GetGraphicsRandomCodeDialog.refreshCode();
                    }
                }
            }
        });
    }

    /**
     * 关闭图形验证码对话框
     */
    private void dismissGraphicsDialog() {
        // The null and isShowing checks let both requestRandomCode and onDestroy call this when no
        // dialog was created or it is already closed.
        if (graphicsDialog != null && graphicsDialog.isShowing()) {
            graphicsDialog.dismiss();
        }
    }

    private void showSendResult(String code) {
        // Codes "1" to "4" and "-1" use the inline hint, while "5" to "12" and unknown codes use
        // toasts. Of these, only "1" is followed by a countdown in requestRandomCode.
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
                // Codes "3" and "4" also stop a countdown still running from an earlier send.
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
            case "12":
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closing the dialog and cancelling the timer here stops their callbacks from touching the
        // views of a destroyed fragment.
        dismissGraphicsDialog();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Only one timer is live at a time, because startCountDown cancels any previous one before
     * replacing it.
     */
    CountDownTimer countDownTimer;

    private void startCountDown(long period) {
        // A period of zero or less does nothing, which leaves the button enabled.
        if (period > 0) {
            // 发送状态
            hintText.setVisibility(View.VISIBLE);
            // The button stays disabled until onFinish runs.
            codeButton.setEnabled(false);
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            // 初始化计时器
            countDownTimer = new CountDownTimer(period, 1000L) {

                @Override
                public void onTick(long millisUntilFinished) {
                    // 当有剩余时间时，显示的剩余的秒数
                    codeButton.setText((millisUntilFinished / 1000) + "s重新获取");
                }

                @Override
                public void onFinish() {
                    // This is the only place that re-enables the code button. If the timer is
                    // cancelled, onFinish does not run.
                    codeButton.setText("获取验证码");
                    codeButton.setEnabled(true);
                }
            };
            // 开始计时
            countDownTimer.start();
        }
    }

}
