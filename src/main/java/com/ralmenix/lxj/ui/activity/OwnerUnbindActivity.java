/*
 * Runs a two-step phone check before an unbind: a picture code gates the SMS code request, and a
 * correct SMS code ends the screen with RESULT_OK. Tapping the code button checks the phone,
 * fetches a picture code URL and shows it in a dialog. The dialog's confirm button sends the
 * phone, the typed picture code and the "SERIAL" intent extra to request the SMS code. The reply
 * code is shown in the hint row or in a toast, and code "1" starts a 60 s countdown that disables
 * the code button. The OK button validates both inputs and checks the SMS code with the server.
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
import com.ralmenix.lxj.biz.http.response.CheckRandomCodeResponse;
import com.ralmenix.lxj.biz.http.response.PicRandomResponse;
import com.ralmenix.lxj.biz.http.response.RandomCodeResponse;
import com.ralmenix.lxj.biz.httpkit.HttpHandler;
import com.ralmenix.lxj.biz.httpkit.contract.HttpResult;
import com.ralmenix.lxj.biz.utils.ViewTools;
import com.ralmenix.lxj.biz.utils.log.LogKit;
import com.ralmenix.lxj.ui.activity.base.BaseTitleActivity;
import com.ralmenix.lxj.ui.dialog.GetGraphicsRandomCodeDialog;
import com.ralmenix.lxj.ui.utils.InputValidator;


public class OwnerUnbindActivity extends BaseTitleActivity implements View.OnClickListener{

	EditText phoneEdit;
	EditText verifyCodeEdit;
	Button verifyCodeButton;
	Button okButton;
	View hintLayout;
	ImageView hintIcon;
	TextView hintText;

	/**
	 * Read from the "SERIAL" intent extra in onCreate and passed unchanged to getRandomCode.
	 */
	private String serial = "";
	HttpHelper httpHelper;
	/**
	 * Held in a field so the dialog's confirm listener can read its input, and so
	 * requestRandomCode and onDestroy can later refresh or dismiss it.
	 */
	GetGraphicsRandomCodeDialog graphicsCodeDialog;
	CountDownTimer countDownTimer;
	/**
	 * Time of the last accepted tap on the code button. Only isRapidClick reads or writes it.
	 */
	protected long lastClickTime;
	/**
	 * Milliseconds left on the SMS countdown. It is updated on each tick and set to 0 when the
	 * countdown finishes or the code is accepted.
	 */
	private long countdownRemaining;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_owner_unbind;
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("解除绑定住房");
		phoneEdit = (EditText) findViewById(R.id.edt_verify_phone);
		verifyCodeEdit = (EditText) findViewById(R.id.edt_verify_code);
		verifyCodeButton = (Button) findViewById(R.id.btn_verify_code);
		okButton = (Button) findViewById(R.id.btn_ok);
		hintLayout = findViewById(R.id.ll_hint);
		hintIcon = (ImageView) findViewById(R.id.iv_hint);
		hintText = (TextView) findViewById(R.id.tv_hint);
		httpHelper = new HttpHelper(this);
		verifyCodeButton.setOnClickListener(this);
		okButton.setOnClickListener(this);
		serial = getIntent().getStringExtra("SERIAL");
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_verify_code) {
			// Only the code button is throttled; the OK button sends a check on every tap.
			if (isRapidClick()) {
				return;
			}
			requestPicRandomCode(phoneEdit.getText().toString());
		} else if (v.getId() == R.id.btn_ok) {
			verifyRandomCode(phoneEdit.getText().toString(),
					verifyCodeEdit.getText().toString());
		}
	}


	/**
	 * 验证 输入验证码
	 */
	private void verifyRandomCode(final String phone, String verifyCode) {
		// Both validators report a problem by throwing. The exception's message is shown in the
		// hint row, and no request is sent.
		try {
			InputValidator.checkPhone(phone);
			InputValidator.checkNotEmpty("验证码", verifyCode);
		} catch (Exception e) {
			hintLayout.setVisibility(View.VISIBLE);
			hintIcon.setImageResource(R.drawable.ic_warn);
			hintText.setText(e.getMessage());
			return;
		}
		httpHelper.checkRandomCode(phone, verifyCode, new HttpHandler.SuccessCallback() {
			@Override
			public void onHttpSuccess(HttpResult response) {
				// Only a successful response whose code is "1" counts as a correct code. Anything
				// else shows the error hint and keeps the screen open.
				if (response.isSuccess() && "1".equals(((CheckRandomCodeResponse)response).code)) {
					LogKit.v("验证码正确");
					countdownRemaining = 0;
					setResult(RESULT_OK);
					finish();
				} else {
					hintLayout.setVisibility(View.VISIBLE);
					hintIcon.setImageResource(R.drawable.ic_warn);
					hintText.setText("验证码错误");
				}
			}
		});
	}

	/**
	 * 获得图片验证码
	 */
	private void requestPicRandomCode(final String mobilePhone) {
		try {
			// An invalid phone is reported by toast, and no picture code is requested.
			InputValidator.checkPhone(mobilePhone);
		} catch (Exception e) {
			ViewTools.toast(e.getMessage());
			return;
		}

		httpHelper.getPicRandomCode(mobilePhone, new HttpHandler.SuccessCallback() {
			@Override
			public void onHttpSuccess(HttpResult response) {
				if (response.isSuccess()) {
					LogKit.v("get pic random sucess!");
					PicRandomResponse random = (PicRandomResponse)response;
					graphicsCodeDialog = showGraphicsCodeDialog(OwnerUnbindActivity.this, random.picRandomUrl, mobilePhone, false,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
													int which) {
									// An empty picture code leaves the dialog open and sends
									// nothing, so the user can type a code and confirm again.
									if (graphicsCodeDialog == null || TextUtils.isEmpty(graphicsCodeDialog.getInputText())) {
										LogKit.v("图形对话框：图形验证码获取为空");
										return;
									}
									String graphicsCode = graphicsCodeDialog.getInputText();// 图形验证码
									requestRandomCode(mobilePhone, graphicsCode);
								}
							}, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
													int which) {
									dialog.dismiss();
								}
							});
				} else {
					LogKit.v("get pic random failed");
					ViewTools.toast("似乎已断开与互联网的连接…");
				}
			}
		});
	}

	public GetGraphicsRandomCodeDialog showGraphicsCodeDialog(Context ctx, String pathUrl, String phone, boolean cancelable,
														   DialogInterface.OnClickListener positiveListener,
														   DialogInterface.OnClickListener negativeListener) {
		final GetGraphicsRandomCodeDialog.Builder builder = new GetGraphicsRandomCodeDialog.Builder(ctx);
		builder.setPositiveListener(positiveListener);
		builder.setNegativeListener(negativeListener);
		builder.setRequestKey(phone);
		builder.setImageUrl(pathUrl);
		final GetGraphicsRandomCodeDialog dialog = builder.create();
		// Called with cancelable = false, so back and outside touches do not close the dialog. Only
		// the negative button does.
		dialog.setCancelable(cancelable);
		dialog.show();
		// Focus is requested 200 ms after show(), on the main thread.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				builder.focusInput();
			}
		}, 200);
		return dialog;
	}

	/**
	 * 获得短信验证码
	 */

	private void requestRandomCode(final String phone, String graphicsCode) {
		// Sends the phone, the typed picture code, the constant "2" and serial. A failed response
		// is not examined further, so the dialog and hint row stay as they were.
		httpHelper.getRandomCode(phone, graphicsCode, "2", serial, new HttpHandler.SuccessCallback() {
			@Override
			public void onHttpSuccess(HttpResult response) {
				if (response.isSuccess()) {
					RandomCodeResponse randomResponse = (RandomCodeResponse) response;
					showCodeResult(randomResponse.code);
					// showCodeResult always runs first. Code "12" keeps the dialog and loads a new
					// picture. Every other code closes it; only "1" (SMS sent) starts a 60 s
					// countdown.
					if (!"12".equals(randomResponse.code)) {
						dismissGraphicsCodeDialog();
						if ("1".equals(randomResponse.code)) {
							startCountDown(60 * 1000);
						}
					} else { //验证码不正确,界面会 刷新图形验证码
						graphicsCodeDialog.refreshCode();
					}
				}
			}
		});
	}

	private void dismissGraphicsCodeDialog() {
		// Dismisses only a dialog that exists and is still showing. This lets both
		// requestRandomCode and onDestroy call it at any time.
		if (graphicsCodeDialog != null && graphicsCodeDialog.isShowing()) {
			graphicsCodeDialog.dismiss();
		}
	}

	/**
	 * 验证码提示语--验证码发送成功
	 */
	private void showCodeResult(String code) {
		// Codes "1" to "4" and "-1" appear in the hint row, with a tick icon only for "1". Codes
		// "3" and "4" also cancel a running countdown. Codes "5" to "12" and any unknown code
		// appear as toasts.
		switch (code) {
			case "1":
				hintLayout.setVisibility(View.VISIBLE);
				hintIcon.setImageResource(R.drawable.ic_yes);
				hintText.setText("验证码已发送");
				break;
			case "-1":
				hintLayout.setVisibility(View.VISIBLE);
				hintIcon.setImageResource(R.drawable.ic_warn);
				hintText.setText("获取手机验证码次数过多，请12小时之后重试！");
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
				if (countDownTimer != null) countDownTimer.cancel();
				break;
			case "4":
				hintLayout.setVisibility(View.VISIBLE);
				hintIcon.setImageResource(R.drawable.ic_warn);
				hintText.setText("预留手机号不正确");
				if (countDownTimer != null) countDownTimer.cancel();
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
			default:
				ViewTools.toast("未知Code");
				break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closing the dialog and stopping the timer here keeps them from outliving the activity's
		// window and views.
		dismissGraphicsCodeDialog();
		if(countDownTimer != null){
			countDownTimer.cancel();
		}
	}

	/**
	 * 开始短信倒计时
	 */
	private void startCountDown(long millisInFuture) {
		// A zero or negative duration starts nothing and leaves the button as it is.
		if (millisInFuture <= 0) {
			return;
		}
		hintText.setVisibility(View.VISIBLE);
		verifyCodeButton.setEnabled(false);
		// The previous timer is cancelled first so that only one countdown writes to the button.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		countDownTimer = new CountDownTimer(millisInFuture, 1000) {
			public void onTick(long millisUntilFinished) {
				countdownRemaining = millisUntilFinished;
				// Shows whole seconds by integer division: with 45300 ms left, the button shows 45
				// followed by the retry text.
				verifyCodeButton.setText(millisUntilFinished / 1000 + "s重新获取");
			}

			public void onFinish() {
				countdownRemaining = 0;
				verifyCodeButton.setText("获取验证码");
				verifyCodeButton.setEnabled(true);
			}
		}.start();
	}

	public boolean isRapidClick() {
		long time = System.currentTimeMillis();
		// A tap within 1000 ms of the last accepted one is rejected, and lastClickTime does not
		// move. For example, after a tap accepted at 10000, a tap at 10500 is rejected and a tap
		// at 11100 is accepted. The first tap compares against 0, so it is accepted, and a zero or
		// negative gap is never treated as rapid.
		if (0 < time - lastClickTime && time - lastClickTime < 1000) {
			return true;
		}
		lastClickTime = time;
		return false;
	}
}
