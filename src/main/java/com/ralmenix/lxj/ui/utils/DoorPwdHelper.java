/*
 * Fetches the door password for the stored current area and room, then shows it in a themed
 * CustomDialog, or shows a toast on failure. Each call to show makes a new request and, on
 * success, opens a new dialog.
 */
package com.ralmenix.lxj.ui.utils;

import android.content.Context;
import android.content.DialogInterface;

import com.ralmenix.lxj.biz.db.helper.AreaRoomHelper;
import com.ralmenix.lxj.biz.http.HttpHelper;
import com.ralmenix.lxj.biz.http.response.DoorPwdResponse;
import com.ralmenix.lxj.biz.httpkit.HttpHandler;
import com.ralmenix.lxj.biz.httpkit.contract.HttpResult;
import com.ralmenix.lxj.biz.utils.ViewTools;
import com.ralmenix.lxj.ui.dialog.CustomDialog;
import com.ralmenix.lxj.ui.theme.ThemeStyle;

/**
 * When a door station cannot be opened remotely: asks the platform for the door password of the
 * current area and room and shows it in a dialog, to be typed at the station.
 */
public class DoorPwdHelper {
    /**
     * Used both for the request and to build the dialog, so it must be a context that can host a
     * dialog when the reply arrives.
     */
    private final Context context;

    public DoorPwdHelper(Context context) {
        this.context = context;
    }

    public void show() {
        new HttpHelper(context).getOpenPassword(AreaRoomHelper.getCurrentAreaSerial(), AreaRoomHelper.getCurrentRoomSerial(),
                new HttpHandler.SuccessCallback() {
                    @Override
                    public void onHttpSuccess(HttpResult result) {
                        // The success result is cast to DoorPwdResponse, so getOpenPassword must
                        // report that type.
                        new CustomDialog.Builder(context)
                                .setTitle("开门密码")
                                .setMessage(((DoorPwdResponse) result).password)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // CustomDialog leaves closing to a supplied listener, so
                                        // this dismiss is what actually closes the dialog.
                                        dialog.dismiss();
                                    }
                                })
                                .setThemeColor(ThemeStyle.getInstance().getPrimaryColor())
                                .create()
                                .show();
                    }
                }, new HttpHandler.ErrorCallback() {
                    @Override
                    public void onHttpError(HttpResult result) {
                        // The error result is not shown; every failure gets the same toast.
                        ViewTools.toast("获取开门密码失败");
                    }
                });
    }
}
