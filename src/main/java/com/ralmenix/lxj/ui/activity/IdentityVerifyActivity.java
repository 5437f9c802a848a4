/*
 * Collects a membership application for housing found by phone number and submits it. The launch
 * intent supplies the phone and the matching households. With one household, its address is shown
 * and the application targets it directly; with several, a generic line is shown and the
 * application goes by phone. On submit, the role and message are sent, and the reply code opens a
 * non-cancelable dialog. Its button either closes the screen (sent) or just dismisses (failed).
 */
package com.ralmenix.lxj.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ralmenix.lxj.R;
import com.ralmenix.lxj.biz.http.HttpHelper;
import com.ralmenix.lxj.biz.http.response.BaseCodeResponse;
import com.ralmenix.lxj.biz.http.response.ValidQrcPhoneResponse;
import com.ralmenix.lxj.biz.httpkit.HttpHandler;
import com.ralmenix.lxj.biz.httpkit.contract.HttpResult;
import com.ralmenix.lxj.biz.utils.ViewTools;
import com.ralmenix.lxj.biz.utils.log.LogKit;
import com.ralmenix.lxj.ui.activity.base.BaseTitleActivity;
import com.ralmenix.lxj.ui.dialog.CustomDialog;
import com.ralmenix.lxj.ui.widget.NoEmojiEditText;
import com.ralmenix.lxj.ui.widget.SubmitButton;

import java.util.ArrayList;
import java.util.List;

public class IdentityVerifyActivity extends BaseTitleActivity implements View.OnClickListener {

    SubmitButton submitButton;
    RadioButton relationRadio, renterRadio;
    TextView addressView;
    NoEmojiEditText messageEdit;

    List<ValidQrcPhoneResponse.ValidQrcPhone> phoneList = new ArrayList<>();
    String phone;
    CustomDialog dialog=null;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_identity_verify;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("申请信息");
        initViews();
        loadIntentData();
    }

    private void initViews() {
        addressView=(TextView) findViewById(R.id.tv_address);
        relationRadio=(RadioButton) findViewById(R.id.rb_relation);
        renterRadio=(RadioButton) findViewById(R.id.rb_renter);
        messageEdit=(NoEmojiEditText) findViewById(R.id.edt_message);
        submitButton = (SubmitButton) findViewById(R.id.btn_positive);
        submitButton.setOnClickListener(this);
    }

    private void loadIntentData(){
        Intent intent = getIntent();
        // The list arrives as a Serializable extra, hence the unchecked cast.
        phoneList = (List<ValidQrcPhoneResponse.ValidQrcPhone>) intent.getSerializableExtra("intent_key_list");
        phone = intent.getStringExtra("intent_key_phone");
        // With no list or no phone, the address line keeps its layout text.
        if (phoneList == null || phoneList.isEmpty() || TextUtils.isEmpty(phone)) {
            LogKit.v("输入信息不正确");
            return;
        }

        // One match shows that household's address; two or more show "apply to be a member of
        // <phone>'s housing".
        if (1 == phoneList.size()) {
            ValidQrcPhoneResponse.ValidQrcPhone info = phoneList.get(0);
            addressView.setText(info.getHouseholdAddress());
        } else {
            addressView.setText("申请成为" + phone + "住房的成员");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_positive:
                submitApply();
                break;
        }
    }

    /**
     * Builds the request from screen state: the list size picks the apply type and whether a
     * household serial is sent, and the radio buttons pick the role. An empty message stops before
     * any request is made.
     */
    private void submitApply(){
        String applyType,role,householdSerial="";
        // For a single household the type is "2" with its serial; otherwise it is "1" and the
        // serial stays empty.
        if (1 == phoneList.size()) {
            householdSerial = phoneList.get(0).getHouseholdSerial();
            applyType = "2";
        } else {
            applyType = "1";
        }

        // Relation maps to "2" and renter to "3"; with neither checked, the role is sent as null.
        if (relationRadio.isChecked()){
            role="2";
        }else if(renterRadio.isChecked()){
            role="3";
        }else {
            role=null;
        }

        String verifyInfo=messageEdit.getText().toString();

        if(TextUtils.isEmpty(verifyInfo)){
            ViewTools.toast("请输入验证信息…");
            return;
        }

        new HttpHelper(this).applySubAccount(applyType,role, verifyInfo, phone, householdSerial, new HttpHandler.SuccessCallback() {
            @Override
            public void onHttpSuccess(HttpResult result) {
                BaseCodeResponse response=(BaseCodeResponse)result;
                // Only replies marked successful reach the dialogs, and only codes "0" and "1"
                // show one; other codes do nothing.
                if(response.isSuccess()){
                    Spanned msg;
                    switch (response.code){

                        case "0": //成功
                            // Html.fromHtml colours the bracketed status word, and the button
                            // closes the screen because the application has been sent.
                            msg=Html.fromHtml("你的申请已发送<font color='#ff661b'>[成功]</font>，请等待对方确认。");
                            dialog=showDialog("",msg, "知道了", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    finish();
                                }
                            });
                            break;
                        case "1": //失败
                            // After a failure the screen stays open with its inputs, so the user
                            // can submit again.
                            msg=Html.fromHtml("你的申请发送<font color='#ff661b'>[失败]</font>，请重新发送。");
                            dialog=showDialog("",msg, "知道了", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            });
                            break;
                    }
                }
            }
        });
    }

    /**
     * Builds a one-button dialog that back and outside touches cannot dismiss, leaving the
     * button's listener as the only way out.
     */
    private CustomDialog showDialog(String title, Spanned msg, String text, DialogInterface.OnClickListener listener) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage(msg);
        builder.setTitle(title);
        builder.setPositiveButton(text, listener);
        CustomDialog dialog = builder.create();
        dialog.setCancelable(false);
        // show throws BadTokenException when the activity's window is no longer valid, for example
        // when a reply arrives after the screen has closed; the dialog is still returned.
        try {
            dialog.show();
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
        return dialog;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog from outliving the activity's window.
        if(dialog!=null&&dialog.isShowing()){
            dialog.dismiss();
        }
    }
}
