/*
 * Adds a face record in two server steps. First the picked or shot image is uploaded to
 * faceValidate; then the returned thumbnail URL, origin URL and md5 are sent to faceAdd together
 * with the typed remark. The submit button is enabled only while a validation has succeeded and
 * the remark is not empty, and the text watcher, onFaceValidated, resetSubmitButton and
 * showUploading all keep to that rule. Picking goes through FaceAddImageUtil, and it resumes in
 * onActivityResult and onRequestPermissionsResult. The launch extras are read once in initData and
 * later passed to submitFace.
 */
package com.ralmenix.lxj.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.ralmenix.lxj.R;
import com.ralmenix.lxj.biz.bean.FaceValidateBean;
import com.ralmenix.lxj.biz.http.HttpHelper;
import com.ralmenix.lxj.biz.http.request.FaceAddRequest;
import com.ralmenix.lxj.biz.httpkit.HttpHandler;
import com.ralmenix.lxj.biz.httpkit.contract.HttpResult;
import com.ralmenix.lxj.biz.utils.FaceAddImageUtil;
import com.ralmenix.lxj.biz.utils.FileUtils;
import com.ralmenix.lxj.biz.utils.ViewTools;
import com.ralmenix.lxj.ui.theme.ThemeStyle;
import com.ralmenix.lxj.ui.activity.base.BaseTitleActivity;
import com.ralmenix.lxj.ui.utils.ImageLoadHelper;
import com.ralmenix.lxj.ui.utils.PermissionUtils;
import com.ralmenix.lxj.ui.widget.CircleImageView;
import com.ralmenix.lxj.ui.widget.SubmitButton;

import java.io.File;

import okhttp3.MultipartBody;

public class FaceAddActivity extends BaseTitleActivity implements View.OnClickListener {
    private CircleImageView avatarView;
    private EditText remarkEdit;
    private TextView typeText;
    private SubmitButton submitButton;
    private int type;
    private String householdSerial;
    private String organizationSeq;
    private FaceAddImageUtil imageUtil;
    /**
     * True from a successful validation until the next upload starts or a validation fails. The
     * text watcher reads it to decide whether typing may enable submit.
     */
    private boolean faceValidated;
    /**
     * Set only by a successful faceValidate reply. submitFace reads its URLs and md5 from here.
     */
    private FaceValidateBean validateResult;

    /**
     * Static entry point; the three extras it puts are the keys that initData reads back.
     */
    public static void start(Context context, int type, String householdSerial, String organizationSeq) {
        Intent intent = new Intent(context, FaceAddActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("householdSerial", householdSerial);
        intent.putExtra("organizationSeq", organizationSeq);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_face_add;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Adjust-pan pans the window instead of resizing it when the keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        initViews();
        initData();
    }

    protected void initViews() {
        setTitle("人脸信息");

        avatarView = (CircleImageView) findViewById(R.id.avatar);
        remarkEdit = (EditText) findViewById(R.id.et_face_remark);
        typeText = (TextView) findViewById(R.id.tv_face_type);
        submitButton = (SubmitButton) findViewById(R.id.btn_commit);

        avatarView.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        // Submit starts disabled and gray because no face has been validated yet.
        submitButton.setEnabled(false);
        submitButton.setBackgroundColor(getResources().getColor(R.color.lighter_gray));
        remarkEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both conditions are needed, so text alone never enables submit before
                // validation. The raw text is checked here, but onFaceValidated and submitFace
                // trim it. A remark of only spaces therefore enables the button, and submitFace
                // then rejects it as empty.
                if (s.length() > 0 && faceValidated) {
                    submitButton.setBackground(getResources().getDrawable(ThemeStyle.getInstance().getSubmitButtonSelector()));
                    submitButton.setTextColor(ThemeStyle.getInstance().getSubmitTextColor());
                    submitButton.setEnabled(true);
                } else {
                    submitButton.setBackgroundColor(getResources().getColor(R.color.lighter_gray));
                    submitButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    protected void initData() {
        imageUtil = new FaceAddImageUtil();
        final Intent dataIntent = getIntent();
        type = dataIntent.getIntExtra("type", 1);
        // Types 1, 2 and 3 each get their own label; any other value shows an empty label. The
        // default of 1 applies when the extra is absent.
        typeText.setText(type == 1 ? "主号" : (type == 2 ? "分号" : (type == 3 ? "家属/租客" : "")));
        householdSerial = dataIntent.getStringExtra("householdSerial");
        organizationSeq = dataIntent.getStringExtra("organizationSeq");
    }

    /**
     * Called only from the upload success path. It shows the thumbnail, marks validation done, and
     * enables submit only if a trimmed remark is already present, the same rule the watcher
     * applies.
     */
    public void onFaceValidated(FaceValidateBean result) {
        ImageLoadHelper.with(this).load(avatarView, result.getThumUrl(), R.drawable.avatar_placeholder, R.drawable.avatar_placeholder);
        faceValidated = true;
        String remark = remarkEdit.getText().toString().trim();
        submitButton.setText("完成");
        if (TextUtils.isEmpty(remark)) {
            submitButton.setBackgroundColor(getResources().getColor(R.color.lighter_gray));
            submitButton.setEnabled(false);
        } else {
            submitButton.setBackground(getResources().getDrawable(ThemeStyle.getInstance().getSubmitButtonSelector()));
            submitButton.setTextColor(ThemeStyle.getInstance().getSubmitTextColor());
            submitButton.setEnabled(true);
        }
    }

    /**
     * Used after a failed validation. It clears faceValidated, so typing no longer enables submit
     * until the next success.
     */
    public void resetSubmitButton() {
        submitButton.setText("完成");
        submitButton.setBackgroundColor(getResources().getColor(R.color.lighter_gray));
        faceValidated = false;
        submitButton.setEnabled(false);
    }

    /**
     * Disables submit while the upload runs. Its text stays in place until onFaceValidated or
     * resetSubmitButton replaces it when the reply arrives.
     */
    public void showUploading() {
        submitButton.setText("传输中...");
        submitButton.setBackgroundColor(getResources().getColor(R.color.lighter_gray));
        faceValidated = false;
        submitButton.setEnabled(false);
    }

    public void closePage() {
        FaceAddActivity.this.finish();
    }

    /**
     * fileFrom is 1 for the camera result and 2 for the gallery result; getFileRequestFile uses it
     * together with the path to pick the file to send.
     */
    public void uploadImage(String path, int fileFrom) {
        final File imageFile = FaceAddImageUtil.getFileRequestFile(path, fileFrom);
        // A null or missing file only shows a toast and leaves the button state as it was.
        if (imageFile != null && imageFile.exists()) {
            showUploading();
            MultipartBody.Part faceImage = FaceAddImageUtil.getFileRequestBody(imageFile);
            new HttpHelper(this).faceValidate(faceImage, new HttpHandler.SuccessCallback() {
                @Override
                public void onHttpSuccess(HttpResult httpResult) {
                    if (httpResult.isSuccess()) {
                        // The successful result object is itself the FaceValidateBean, so it is
                        // cast rather than parsed.
                        validateResult = (FaceValidateBean) httpResult;
                        ViewTools.toast("上传成功");
                        onFaceValidated(validateResult);
                    } else {
                        ViewTools.toast(httpResult.getError());
                        resetSubmitButton();
                    }
                    // The temporary image is deleted after any server reply in this callback. The
                    // error callback deletes it too.
                    if (imageFile != null && imageFile.exists()) {
                        try {
                            new FileUtils(FaceAddActivity.this).deleteDirFile(imageFile);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }, new HttpHandler.ErrorCallback() {
                @Override
                public void onHttpError(HttpResult httpResult) {
                    ViewTools.toast(httpResult.getError());
                    resetSubmitButton();
                    new FileUtils(FaceAddActivity.this).deleteDirFile(imageFile);
                }
            });
        } else {
            ViewTools.toast("未获取到图片，请重新选择");
        }
    }

    /**
     * Checks run in order: first an empty remark, then a missing validation or missing URL. Each
     * returns before any request is sent.
     */
    public void submitFace(String remark, int type, String householdSerial, String organizationSeq) {
        if (TextUtils.isEmpty(remark)) {
            ViewTools.toast("备注名称不能为空");
            return;
        }
        if (validateResult == null || TextUtils.isEmpty(validateResult.getThumUrl()) || TextUtils.isEmpty(validateResult.getOriginUrl())) {
            ViewTools.toast("请先上传人脸图片");
            return;
        }
        // Only type 3 maps to householdType 1; types 1, 2 and any other value send 0.
        int householdType = type == 3 ? 1 : 0;
        FaceAddRequest request = new FaceAddRequest(householdSerial, validateResult.getThumUrl(), remark, householdType, validateResult.getOriginUrl(), organizationSeq, validateResult.getMd5Code());
        new HttpHelper(this).faceAdd(request, new HttpHandler.SuccessCallback() {
            @Override
            public void onHttpSuccess(HttpResult httpResult) {
                if (httpResult.isSuccess()) {
                    ViewTools.toast("添加成功！");
                    // FACESTATUS is set after closePage. finish only schedules the close, so the
                    // assignment still runs.
                    closePage();
                    FaceAddImageUtil.FACESTATUS = 1;
                }else{
                    ViewTools.toast(httpResult.getError());
                }
            }
        }, new HttpHandler.ErrorCallback() {
            @Override
            public void onHttpError(HttpResult httpResult) {
                ViewTools.toast(httpResult.getError());
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any non-OK result, such as a cancelled camera or gallery, is ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 100:
                    // Code 100 reads the camera temp file held by imageUtil. If that file is null,
                    // an empty path is passed and uploadImage's existence check handles it.
                    uploadImage(imageUtil.getPictureTempFile() != null ? imageUtil.getPictureTempFile().getAbsolutePath() : "", 1);
                    break;
                case 102:
                    FileUtils f = new FileUtils(this);
                    // Code 102 gets the picked image's path from the returned intent through
                    // FileUtils.
                    uploadImage(f.getPicPathFromGallery(this, data), 2);
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_commit) {
            submitFace(remarkEdit.getText().toString().trim(), type, householdSerial, organizationSeq);
        } else if (id == R.id.avatar) {
            // Opens the picture choice. Its outcomes come back through onActivityResult and
            // onRequestPermissionsResult below.
            imageUtil.showPicDialog(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An interrupted request brings no results and changes nothing.
        if (grantResults.length == 0) return;
        // Code 97 resumes gallery picking. Code 98 is the camera grant, which also needs write
        // storage: if that is already held the picture is taken, otherwise a second request is
        // made with code 99, and granting it takes the picture. Each case checks only the first
        // grant result.
        switch (requestCode) {
            case 97:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    imageUtil.doSelectPicAction(FaceAddActivity.this);
                } else {
                    ViewTools.toast("文件权限已被禁用，请打开后重新进行尝试！");
                }
                break;
            case 98:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    boolean hasPermission = PermissionUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (hasPermission) {
                        imageUtil.doTakePicAction(FaceAddActivity.this);
                    } else {
                        PermissionUtils.requestPermission(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 99);
                    }
                } else {
                    ViewTools.toast("摄像头权限已被禁用，请打开后重新进行尝试！");
                    return;
                }
                break;
            case 99:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    imageUtil.doTakePicAction(FaceAddActivity.this);
                } else {
                    ViewTools.toast("文件权限已被禁用，请打开后重新进行尝试！");
                }
                break;
        }
    }
}
