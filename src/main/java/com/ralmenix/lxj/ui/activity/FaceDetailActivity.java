/*
 * Shows one face record, fetched by the id passed in the start intent, and lets the user rename
 * it, replace its picture or delete it. loadFaceDetail fills the views and caches the record's id,
 * image URLs, household serial and MD5 code through setFaceFields. A picture upload replaces the
 * cached image fields, and saveFace sends whatever is cached together with the edited name. A
 * successful save or delete sets the static FaceAddImageUtil.FACESTATUS to 1 and closes the
 * screen, which makes the list screen reload in its onResume. Avatar taps reach uploadFaceImage
 * through the picture dialog, the permission results and onActivityResult.
 */
package com.ralmenix.lxj.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.ralmenix.lxj.R;
import com.ralmenix.lxj.biz.bean.FaceDetailBean;
import com.ralmenix.lxj.biz.bean.FaceInfoListBean;
import com.ralmenix.lxj.biz.bean.FaceValidateBean;
import com.ralmenix.lxj.biz.http.HttpHelper;
import com.ralmenix.lxj.biz.http.request.FaceDetailRequest;
import com.ralmenix.lxj.biz.http.request.FaceEditRequest;
import com.ralmenix.lxj.biz.httpkit.HttpHandler;
import com.ralmenix.lxj.biz.httpkit.contract.HttpResult;
import com.ralmenix.lxj.biz.utils.FaceAddImageUtil;
import com.ralmenix.lxj.biz.utils.FileUtils;
import com.ralmenix.lxj.biz.utils.ViewTools;
import com.ralmenix.lxj.ui.activity.base.BaseTitleActivity;
import com.ralmenix.lxj.ui.dialog.CustomDialog;
import com.ralmenix.lxj.ui.dialog.DialogHelper;
import com.ralmenix.lxj.ui.utils.ImageLoadHelper;
import com.ralmenix.lxj.ui.utils.PermissionUtils;
import com.ralmenix.lxj.ui.widget.CircleImageView;
import com.ralmenix.lxj.ui.widget.SubmitButton;

import java.io.File;

import okhttp3.MultipartBody;

public class FaceDetailActivity extends BaseTitleActivity implements Toolbar.OnMenuItemClickListener, View.OnClickListener {

    private CircleImageView avatarView;
    private EditText nameEdit;
    private TextView timeText;
    private TextView typeText;
    private SubmitButton deleteButton;
    private CustomDialog deleteDialog;
    private FaceAddImageUtil imageUtil;
    /**
     * Id read from the intent in initData. It is used for the detail request and for deletion, and
     * it is set before any request runs.
     */
    private String faceId;
    /**
     * Copy of the id stored only once the detail request succeeds. saveFace sends this one, so it
     * stays null if the detail never loaded.
     */
    private String currentFaceId;
    private String householdSerial;

    /**
     * Together with imageUrl and md5Code, these are the image fields that saveFace sends. They
     * start from the loaded record and are replaced after each successful upload.
     */
    private String thumbUrl;
    private String imageUrl;
    private String md5Code;

    /**
     * Only the face id travels in the intent; the screen fetches everything else itself in
     * loadFaceDetail.
     */
    public static void start(Context context, FaceInfoListBean.FaceInfo faceInfo){
        Intent intent = new Intent(context, FaceDetailActivity.class);
        intent.putExtra("faceId", faceInfo.getFaceId());
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_face_detail;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are looked up before initData starts the detail request, because the request's
        // callback writes into them.
        initViews();
        initData();
    }

    protected void initViews() {
        setTitle("人脸信息");
        // Pan mode moves the window so the focused name field stays visible above the soft
        // keyboard.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        avatarView = (CircleImageView) findViewById(R.id.avatar);
        nameEdit = (EditText) findViewById(R.id.tv_face_detail_name);
        timeText = (TextView) findViewById(R.id.tv_face_detail_time);
        typeText = (TextView) findViewById(R.id.tv_face_detail_type);
        deleteButton = (SubmitButton) findViewById(R.id.btn_delete_face);
        avatarView.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        getToolbar().setOnMenuItemClickListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_face_edit, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.face_detail_edit){
            // Appending "" turns the Editable into a String. saveFace rejects an empty result, but
            // a name made only of spaces passes.
            String name = nameEdit.getText() + "";
            saveFace(name);
        }
        return false;
    }

    protected void initData() {
        // Created in onCreate, so it exists before an avatar click or a permission result can use
        // it.
        imageUtil = new FaceAddImageUtil();

        faceId = getIntent().getStringExtra("faceId");
        loadFaceDetail(faceId);
    }

    /**
     * 人脸详情
     * @param faceId
     */
    public void loadFaceDetail(final String faceId){
        FaceDetailRequest request = new FaceDetailRequest(faceId);
        new HttpHelper(this).getFaceDetail(request, new HttpHandler.SuccessCallback() {
            @Override
            public void onHttpSuccess(HttpResult result) {
                if (result.isSuccess()){
                    FaceDetailBean bean = (FaceDetailBean) result;
                    showFaceDetail(bean);
                    //人员类型
                    if (1 == bean.getFaceType()){
                        setFaceTypeText("主号");
                    } else if (2 == bean.getFaceType()){
                        setFaceTypeText("分号");
                    } else if (3 == bean.getFaceType()){
                        setFaceTypeText("家属/租客");
                    }
                    //房屋、头像地址等字段值
                    setFaceFields(faceId, bean.getThumUrl(), bean.getImgUrl(), bean.getHouseholdSerial(), bean.getMd5Code());
                }
                else {
                    ViewTools.toast(result.getError());
                }
            }
        }, new HttpHandler.ErrorCallback() {
            @Override
            public void onHttpError(HttpResult result) {
                ViewTools.toast("数据获取异常，请稍候再试");
            }
        });
    }

    /**
     * 编辑人脸图像、备注 操作后，所需值赋值
     * @param faceId
     * @param thumbUrl
     * @param originUrl
     * @param householdSerial
     * @param md5Code
     */
    private void setFaceFields(String faceId, String thumbUrl, String originUrl, String householdSerial, String md5Code){
        // Every cached field is overwritten. Callers therefore pass the old value for any field
        // that should stay, as uploadFaceImage does with currentFaceId and householdSerial.
        this.currentFaceId = faceId;
        this.thumbUrl = thumbUrl;
        this.imageUrl = originUrl;
        this.householdSerial = householdSerial;
        this.md5Code = md5Code;
    }

    /**
     * 保存备注信息
     * @param name
     */
    public void saveFace(String name){
        // TextUtils.isEmpty treats null and "" alike, so neither reaches the server.
        if (TextUtils.isEmpty(name)){
            ViewTools.toast("备注名称不能为空");
            return;
        }

        // The image fields are whatever was cached last, so a picture uploaded earlier on this
        // screen is sent through this edit request.
        FaceEditRequest request = new FaceEditRequest(currentFaceId, thumbUrl, name, imageUrl, householdSerial, md5Code);
        new HttpHelper(this).faceEdit(request, new HttpHandler.SuccessCallback() {
            @Override
            public void onHttpSuccess(HttpResult result) {
                if (result.isSuccess()){
                    ViewTools.toast("保存成功");
                    // The flag is set before handleResult, so it is already in place when the list
                    // screen resumes.
                    FaceAddImageUtil.FACESTATUS = 1;
                    // Passing (false, true) closes the screen without the delete message.
                    handleResult(false, true);
                }
                else{
                    ViewTools.toast(result.getError());
                    // Passing (false, false) leaves the screen open so the user can retry.
                    handleResult(false, false);
                }
            }
        }, new HttpHandler.ErrorCallback() {
            @Override
            public void onHttpError(HttpResult result) {
                ViewTools.toast("数据保存异常，请稍候再试");
                handleResult(false, false);
            }
        });
    }

    /**
     * 删除人脸信息
     * @param faceId
     */
    public void deleteFace(String faceId){
        FaceDetailRequest request = new FaceDetailRequest(faceId);
        new HttpHelper(this).faceDelete(request, new HttpHandler.SuccessCallback() {
            @Override
            public void onHttpSuccess(HttpResult result) {
                if (result.isSuccess()){
                    // Passing (true, false) shows the delete message and finishes. The flag set on
                    // the next line still lands before the list screen resumes, because finish
                    // only schedules the close.
                    handleResult(true, false);
                    FaceAddImageUtil.FACESTATUS = 1;
                }
                else{
                    ViewTools.toast(result.getError());
                    handleResult(false, false);
                }
            }
        }, new HttpHandler.ErrorCallback() {
            @Override
            public void onHttpError(HttpResult result) {
                ViewTools.toast("数据删除异常，请稍候再试");
                handleResult(false, false);
            }
        });
    }

    /**
     * 上传图片
     * @param path
     * @param type
     */
    public void uploadFaceImage(String path, int type){
        // type is 1 for a camera shot and 2 for a gallery pick, as passed from onActivityResult. A
        // null or missing file stops here with a toast, and no request is sent.
        final File imageFile = FaceAddImageUtil.getFileRequestFile(path, type);
        if (imageFile == null || !imageFile.exists()){
            ViewTools.toast("未获取到图片，请重新选择");
        }
        else{
            MultipartBody.Part body = FaceAddImageUtil.getFileRequestBody(imageFile);
            new HttpHelper(this).faceValidate(body, new HttpHandler.SuccessCallback() {
                @Override
                public void onHttpSuccess(HttpResult result) {
                    if (result.isSuccess()){

                        FaceValidateBean bean = (FaceValidateBean) result;
                        ViewTools.toast("上传成功");

                        if (bean != null){
                            // A missing thumbnail URL is handed to the loader as an empty string.
                            String avatar = bean.getThumUrl() != null ? bean.getThumUrl() : "";
                            loadAvatar(avatar);
                            //房屋、头像地址等字段值
                            setFaceFields(currentFaceId, avatar, bean.getOriginUrl(), householdSerial, bean.getMd5Code());
                        }
                    }
                    else{
                        ViewTools.toast(result.getError());
                    }
                    // The temporary image is deleted here once the server has answered, whether or
                    // not the result reports success. A failure inside the deletion is only
                    // printed.
                    if(imageFile!=null && imageFile.exists()){ //删除临时文件
                        try {
                            FileUtils fileUtils  = new FileUtils(FaceDetailActivity.this);
                            fileUtils.deleteDirFile(imageFile);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
            }, new HttpHandler.ErrorCallback() {
                @Override
                public void onHttpError(HttpResult result) {
                    ViewTools.toast(result.getError());
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            //删除
            case R.id.btn_delete_face:
                showDeleteDialog();
                break;
            case R.id.avatar:
                imageUtil.showPicDialog(this);
                break;
        }
    }

    public void showFaceDetail(FaceDetailBean facedetail){
        ImageLoadHelper.with(this).load(avatarView, facedetail.getThumUrl(), R.drawable.avatar_placeholder, R.drawable.avatar_placeholder);
        nameEdit.setText(facedetail != null ? facedetail.getFaceName() : "");
        String name = nameEdit.getText().toString().trim();
        // The cursor goes after the trimmed name. For "Ann" the selection is 3; for an empty name
        // it is 0.
        int extend = TextUtils.isEmpty(name) ? 0 : name.length();
        nameEdit.setSelection(extend);
        timeText.setText(facedetail != null ? facedetail.getTime() : "");
    }

    public void setFaceTypeText(String type){
        typeText.setText(type);
    }

    /**
     * 删除、保存操作处理
     * @param success
     */
    public void handleResult(boolean success, boolean finish){
        // The two flags are separate cases. Delete success passes (true, false) to show the
        // message and close. Save success passes (false, true) to close silently. Failures pass
        // (false, false), so nothing happens here.
        if (success){
            ViewTools.toast("人脸信息删除成功");
            finish();
        }
        if (finish){
            finish();
        }
    }

    public void loadAvatar(String url){
        ImageLoadHelper.with(this).load(avatarView, url, R.drawable.avatar_placeholder, R.drawable.avatar_placeholder);
    }

    private void showDeleteDialog(){
        // The first tap builds the dialog through showConfirmDialog and keeps it. Later taps reuse
        // the kept instance with show().
        if(deleteDialog==null){
            deleteDialog = DialogHelper.from(this).showConfirmDialog("删除后该成员将失去人脸开门权限，确认删除吗？", "", "删除", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Deletes by the intent's faceId rather than currentFaceId, so deletion does
                    // not depend on the detail request having succeeded.
                    deleteFace(faceId);
                }
            });
        }else{
            deleteDialog.show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks are ignored. Both accepted cases hand a path to uploadFaceImage.
        if (resultCode == RESULT_OK){
            switch (requestCode){
                case 102://选择相册后返回
                    FileUtils fileUtils = new FileUtils(this);
                    String picSelect = fileUtils.getPicPathFromGallery(this, data);
                    uploadFaceImage(picSelect, 2);
                    break;
                case 100://选择相机后返回
                    // With no temp file, an empty path is passed, and uploadFaceImage decides from
                    // the file it resolves.
                    String picTake = imageUtil.getPictureTempFile() != null ? imageUtil.getPictureTempFile().getAbsolutePath() : "";
                    uploadFaceImage(picTake, 1);
                    break;
            }

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 97 is the file permission before a gallery pick. 98 is the camera permission; the
        // picture is taken only once write storage is granted as well, otherwise 99 is requested.
        // 99 is that storage request. An interrupted request brings no results and changes nothing.
        if (grantResults.length == 0) return;
        switch (requestCode){
            case 97:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    imageUtil.doSelectPicAction(this);
                }
                else{
                    ViewTools.toast("文件权限已被禁用，请打开后重新进行尝试！");
                }
                break;
            case 98:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (PermissionUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                        imageUtil.doTakePicAction(this);
                    }
                    else{
                        PermissionUtils.requestPermission(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 99);
                    }
                }
                else{
                    ViewTools.toast("摄像头权限已被禁用，请打开后重新进行尝试！");
                }
                break;
            case 99:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    imageUtil.doTakePicAction(this);
                }
                else{
                    ViewTools.toast("文件权限已被禁用，请打开后重新进行尝试！");
                }
                break;
        }
    }
}
