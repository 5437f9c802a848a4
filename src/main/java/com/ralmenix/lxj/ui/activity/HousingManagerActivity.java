/*
 * Manages the user's housing: the fragment reports bind and unbind taps, and this activity drives
 * the resulting chain of screens through request codes. Binding opens the scanner (request 1), and
 * a scanned code is checked by the server, whose reply code picks the next screen or message. An
 * empty scan leads to phone binding (request 2), which can return to the scanner. Unbinding
 * records the room's serial and opens the owner unbind screen (request 4). On success it tells the
 * fragment to unbind rooms with that serial.
 */
package com.ralmenix.lxj.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.ralmenix.lxj.R;
import com.ralmenix.lxj.biz.db.bean.Room;
import com.ralmenix.lxj.biz.http.HttpHelper;
import com.ralmenix.lxj.biz.http.response.ValidQrcHouseholdResponse;
import com.ralmenix.lxj.biz.httpkit.HttpHandler;
import com.ralmenix.lxj.biz.httpkit.contract.HttpResult;
import com.ralmenix.lxj.biz.utils.ViewTools;
import com.ralmenix.lxj.biz.utils.log.LogKit;
import com.ralmenix.lxj.ui.activity.base.BaseTitleActivity;
import com.ralmenix.lxj.ui.fragment.HousingManagerFragment;

/**
 * 住房管理
 */
public class HousingManagerActivity extends BaseTitleActivity {

    HousingManagerFragment fragment;
    /**
     * Holds the serial between starting the unbind screen and getting its result, because
     * onActivityResult receives no room back.
     */
    private String householdSerial = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("住房管理");
        fragment = (HousingManagerFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_housing_manager);
        fragment.setListener(new HousingManagerFragment.HousingListener() {
            @Override
            public void onBindClick() {
                Intent intent = new Intent(HousingManagerActivity.this, ScannerActivity.class);
                intent.putExtra("showMenu", true);
                startActivityForResult(intent, 1);
            }

            @Override
            public void onUnbind(Room room) {
                Intent intent = new Intent(HousingManagerActivity.this,OwnerUnbindActivity.class);
                householdSerial = room.getHouseholdSerial();
                intent.putExtra("SERIAL", householdSerial);
                startActivityForResult(intent, 4);
            }
        });
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_housing_manager;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A non-OK result stops the whole chain, so no branch below runs on cancel.
        if (resultCode != RESULT_OK) return;

        if (requestCode == 1) {
            String result = data.getStringExtra("scan_reuslt");
            // An empty scan result is taken as a request to bind by phone instead, so the phone
            // binding screen opens under request 2.
            if ("".equals(result)) {
                startActivityForResult(new Intent(this, PhoneBindActivity.class), 2);
            } else if (result.length() == 23) {
                String roomSerial = result.substring(0, 17);
                String housePwd = result.substring(17);
                LogKit.d("roomSerail:" + roomSerial);
                LogKit.d("housePwd:" + housePwd);

                validateQrcHousehold(result);
            } else {
                ViewTools.toast("该二维码无效");
            }
        } else if (requestCode == 3) {
            // Request 3 reopens the scanner with the same menu flag as a fresh bind.
            Intent intent = new Intent(this, ScannerActivity.class);
            intent.putExtra("showMenu", true);
            startActivityForResult(intent, 1);
        } else if (requestCode == 2) {
            // Phone binding returns an empty "result" to ask for a rescan; any other value ends
            // the flow here.
            String result = data.getStringExtra("result");
            if (!"".equals(result)) {
                return;
            } else {
                Intent intent = new Intent(this, ScannerActivity.class);
                intent.putExtra("showMenu", true);
                startActivityForResult(intent, 1);
            }
        }else if(requestCode==4){
            // Uses the serial saved in onUnbind, since the unbind screen's result data is not
            // read.
            fragment.unbindRooms(householdSerial);
        }
    }

    /**
     * Sends the full scanned string to the server and maps the reply code to the next step. Code
     * "0" opens owner binding with the household info, and "2" shows the existing binding's
     * address and tip. Code "3" only logs, while the other listed codes and any unknown one show a
     * message. A reply not marked successful shows the address-failure message instead.
     */
    private void validateQrcHousehold(String mQrStr) {
        new HttpHelper(this).validQrcHouseholdInfo(mQrStr, "1", new HttpHandler.SuccessCallback() {
            @Override
            public void onHttpSuccess(HttpResult result) {
                ValidQrcHouseholdResponse response = (ValidQrcHouseholdResponse) result;
                if (response.isSuccess()) {
                    Intent intent = new Intent();
                    switch (response.code) {
                        case "0":
                            intent.setClass(HousingManagerActivity.this, ScanOwnerBindActivity.class);
                            intent.putExtra("householdInfo", response.getHouseholdInfo());
                            startActivity(intent);
                            break;
                        case "1":
                            ViewTools.toast("您已关联住房，请勿重复操作");
                            break;
                        case "2":
                            ValidQrcHouseholdResponse.QrcHousehold householdInfo = response.getHouseholdInfo();
                            // Without household info there is nothing to show, so only an error is
                            // logged.
                            if (householdInfo != null) {
                                intent.setClass(HousingManagerActivity.this, ScanOwnerResultHaveBindActivity.class);
                                intent.putExtra("householdAddress", householdInfo.getHouseholdAddress());
                                intent.putExtra("bindInfoTip", householdInfo.getBindInfoTip());
                                startActivity(intent);
                            } else {
                                LogKit.e("数据错误");
                            }
                            break;
                        case "3":
                            LogKit.v("可以申请为分号");
                            break;
                        case "4":
                            ViewTools.toast("请您等待业主关联住房后再重试");
                            break;
                        case "5":
                            ViewTools.toast("该房间家庭机数量达到上限");
                            break;
                        case "6":
                            ViewTools.toast("已成为该房间的分号，无法申请");
                            break;
                        case "7":
                            ViewTools.toast("无效的二维码");
                            break;
                        case "8":
                            ViewTools.toast("请到物业管理处申请关联住房");
                            break;
                        case "9":
                            ViewTools.toast("住房主号已过期，暂无法关联该住房");
                            break;
                        case "10":
                            ViewTools.toast("住房主号已被停用，暂无法关联该住房");
                            break;
                        default:
                            ViewTools.toast("无效二维码");
                            break;
                    }
                } else {
                    ViewTools.toast("获取地址失败");
                }
            }
        });
    }

}
