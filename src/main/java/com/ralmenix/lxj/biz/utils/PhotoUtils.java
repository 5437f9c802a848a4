/*
 * Starts a gallery picker for a result and falls back step by step when no app can handle the
 * request. openPhotos first tries an ACTION_PICK on external images, then an ACTION_GET_CONTENT
 * chooser, and finally only shows a toast. Each helper returns true when its launch threw
 * ActivityNotFoundException, and that is what moves control to the next step. isCameraForbidden is
 * separate: it probes the camera by opening and releasing it.
 */
package com.ralmenix.lxj.biz.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.provider.MediaStore;
import android.widget.Toast;

public class PhotoUtils {

	private static final String IMAGE_TYPE = "image/*";

	/**
	 * Returns true when Camera.open() throws for any reason, for example when another app holds
	 * the camera.
	 */
	public static boolean isCameraForbidden() {
		boolean forbidden = false;
		Camera mCamera = null;
		try {
			mCamera = Camera.open();
		} catch (Exception e) {
			forbidden = true;
		}
		// Releasing the probe instance right away keeps the camera free for the code that actually
		// uses it afterwards.
		if (mCamera != null) {
			mCamera.release();
		}
		return forbidden;
	}

	/**
	 * 打开本地相册
	 */
	public static void openPhotos(Activity activity, int requestCode) {
		// open the photo browser
		if (openPhotosNormal(activity, requestCode)) {
			// Reached only when the pick intent found no handler. The last toast shows only if
			// this chooser also fails.
			if (openPhotosBrowser(activity, requestCode)) {
				// system is not supported
				openPhotosFinally(activity);
			}
		}
	}

	/**
	 * open the normal photo
	 */
	private static boolean openPhotosNormal(Activity activity, int requestCode) {
		// True means "not launched". It is cleared only after startActivityForResult returns
		// without throwing.
		boolean flag = true;
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_TYPE);
		try {
			activity.startActivityForResult(intent, requestCode);
			flag = false;
		} catch (ActivityNotFoundException e) {
		}
		return flag;
	}

	/**
	 * open the photo browser
	 */
	private static boolean openPhotosBrowser(Activity activity, int requestCode) {
		boolean flag = true;
		Toast.makeText(activity, "没有相册软件，运行文件浏览器", Toast.LENGTH_LONG).show();
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType(IMAGE_TYPE);
		// Wrapping the intent in a chooser lets the user pick any app that returns image content,
		// instead of relying on a single default.
		intent = Intent.createChooser(intent, null);
		try {
			activity.startActivityForResult(intent, requestCode);
			flag = false;
		} catch (ActivityNotFoundException e) {
		}
		return flag;
	}

	/**
	 * the system is not supported
	 */
	private static boolean openPhotosFinally(Context context) {
		Toast.makeText(context, "您的系统没有文件浏览器或则相册支持,请安装！", Toast.LENGTH_LONG).show();
		return false;
	}
}
