/*
 * Drives picking a face image. A dialog offers the camera or the gallery, and each path first asks
 * for any permission it lacks. It then starts either the camera, writing to a FileProvider file in
 * the cache, or the gallery picker. The activity gets the outcome under the request codes in the
 * class comment and turns the returned path into a File, then into a multipart part for upload.
 * pictureTempFile is set only by doTakePicAction, so getPictureTempFile has meaning only after a
 * camera start.
 */
package com.ralmenix.lxj.biz.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.ralmenix.lxj.biz.utils.log.LogKit;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 人脸图片的拍照、相册选择与上传文件
 * 请求码：100 拍照返回，102 相册返回；权限 97 相册前的文件权限，98 相机，99 拍照前的存储权限
 */
public class FaceAddImageUtil {
    /**
     * 人脸数据有变动时置1，人脸列表页据此刷新
     */
    public static int FACESTATUS = 0;

    /**
     * The camera's output target; it is null until the first capture and replaced on each later
     * one.
     */
    private File pictureTempFile;

    /**
     * @param from 1 拍照，2 相册
     * @return 图片文件，路径为空或文件不存在时返回null
     */
    public static File getFileRequestFile(String path, int from) {
        // Null and empty paths both return null before any File is built.
        if (TextUtils.isEmpty(path)) return null;
        File file = new File(path);
        // from only goes into the log; it does not change the result.
        LogKit.i("face image from " + from + ": " + path);
        // A path whose file does not exist also yields null.
        return file.exists() ? file : null;
    }

    public static MultipartBody.Part getFileRequestBody(File file) {
        // The part is always labelled image/jpeg, whatever the file holds, and is sent under the
        // form field name "file" with the file's own name.
        RequestBody body = RequestBody.create(MediaType.parse("image/jpeg"), file);
        return MultipartBody.Part.createFormData("file", file.getName(), body);
    }

    public File getPictureTempFile() {
        return pictureTempFile;
    }

    public void showPicDialog(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setItems(new String[]{"拍照", "从相册选择"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the index of the tapped item: 0 is the camera, any other value
                        // is the gallery.
                        if (which == 0) {
                            // Permissions are asked one at a time, camera first (98) and then
                            // storage (99); each answer arrives in the activity's
                            // onRequestPermissionsResult under that code.
                            if (!granted(activity, Manifest.permission.CAMERA)) {
                                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, 98);
                            } else if (!granted(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 99);
                            } else {
                                doTakePicAction(activity);
                            }
                        } else {
                            // The gallery path needs only read access, asked under 97.
                            if (!granted(activity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 97);
                            } else {
                                doSelectPicAction(activity);
                            }
                        }
                    }
                }).show();
    }

    public void doSelectPicAction(Activity activity) {
        // The picked image comes back to the activity under request code 102.
        PhotoUtils.openPhotos(activity, 102);
    }

    public void doTakePicAction(Activity activity) {
        // A timestamped name in the app cache dir gives each capture its own file, for example
        // face_<millis>.jpg.
        pictureTempFile = new File(activity.getCacheDir(), "face_" + System.currentTimeMillis() + ".jpg");
        // The authority is the package name plus ".biz.fileprovider"; getUriForFile throws unless
        // a FileProvider with that authority covers the cache dir.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".biz.fileprovider", pictureTempFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Lets the camera app write the photo through the content URI.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // On result code 100 the activity reads the photo from getPictureTempFile, since the
        // intent carries no path back.
        activity.startActivityForResult(intent, 100);
    }

    private static boolean granted(Activity activity, String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
