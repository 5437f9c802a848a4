/*
 * Shows the door-opening screen: a toolbar label with the current area name, and a scan menu item
 * that leads from a QR code to identity verification. The area label is re-read on each resume and
 * whenever SipMessageManager reports success through the callback registered in onCreate. A scan
 * launches ScannerActivity with request code 1. onActivityResult takes a substring of an
 * 18-character result and sends it to the server through validQrcPhone. The server's code then
 * either opens IdentityVerifyActivity or shows a toast.
 */
package com.ralmenix.lxj.ui.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.ralmenix.lxj.R;
import com.ralmenix.lxj.biz.db.helper.AreaRoomHelper;
import com.ralmenix.lxj.biz.http.HttpHelper;
import com.ralmenix.lxj.biz.http.listener.HttpRequstCallBack;
import com.ralmenix.lxj.biz.http.response.ValidQrcPhoneResponse;
import com.ralmenix.lxj.biz.httpkit.HttpHandler;
import com.ralmenix.lxj.biz.httpkit.contract.HttpResult;
import com.ralmenix.lxj.biz.sip.SipMessageManager;
import com.ralmenix.lxj.biz.utils.ViewTools;
import com.ralmenix.lxj.biz.utils.log.LogKit;
import com.ralmenix.lxj.ui.activity.base.BaseTitleActivity;
import com.ralmenix.lxj.ui.utils.DensityUtils;

import java.io.Serializable;
import java.util.List;

public class OpenDoorActivity extends BaseTitleActivity implements Toolbar.OnMenuItemClickListener {

	@Override
	protected int getLayoutId() {
		return R.layout.activity_open_door;
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("开门");
		// initAreaView must run before anything calls refreshAreaText, because that method writes
		// to areaText. Both the SIP callback and onResume call it later.
		initAreaView();
		getToolbar().setOnMenuItemClickListener(this);
		// Registered through a static call on SipMessageManager. A success report re-reads the
		// current area into the label, and a failure is ignored.
		SipMessageManager.setRequstCallBack(new HttpRequstCallBack() {
			@Override
			public void onSuccess() {
				refreshAreaText();
			}

			@Override
			public void onFailure(String error) {
				
			}
		});
	}
	
	/**
	 * Toolbar text view that shows the area name. It is assigned in initAreaView.
	 */
	TextView areaText;
	private void initAreaView(){
		areaText = getToolbarTextView();
		Drawable leftDrawable = getResources().getDrawable(R.drawable.location_icon_black);
		// setCompoundDrawables draws only within each drawable's bounds, so both icons get
		// explicit bounds at their minimum size before they are attached.
		leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(),leftDrawable.getMinimumHeight());
		Drawable rightDrawable = getResources().getDrawable(R.drawable.arrow_down_index);
		rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(),rightDrawable.getMinimumHeight());
		areaText.setCompoundDrawables(leftDrawable,null,
				rightDrawable,null);
		// The gap between the icons and the text is 7 dp, converted to pixels for the current
		// screen density.
		areaText.setCompoundDrawablePadding(DensityUtils.dp2px(7.0F));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Re-reading the area here means that returning from SelectAreaActivity shows the newly
		// chosen area.
		refreshAreaText();
	}
	
	private void refreshAreaText(){
		// With no current area the label reads "--" and no click listener is added here. Once an
		// area exists, tapping the label opens SelectAreaActivity.
		if(AreaRoomHelper.getCurrentArea() == null){
			areaText.setText("--");
		}else{
			areaText.setText(AreaRoomHelper.getCurrentAreaName());
			areaText.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					startActivity(new Intent(OpenDoorActivity.this ,SelectAreaActivity.class));
				}
			});
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_phone_bind, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		// The scan item starts the scanner, whose result comes back as request code 1.
		if (item.getItemId() == R.id.menu_scan) {
			startActivityForResult(new Intent(this, ScannerActivity.class), 1);
		}
		// Returns false for every item, including the scan item after it has launched the scanner.
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed scan ends here, before data is read.
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == 1) {
			String qrcResult = data.getStringExtra("scan_reuslt");
			// Only an 18-character result is accepted. substring(7, length) keeps the last 11
			// characters, indexes 7 through 17, and they are sent as the phone.
			if(qrcResult.length() == 18){
				validateQrcPhone(qrcResult.substring(7,qrcResult.length()));
			}else {
				ViewTools.toast("该二维码无效");
			}
		}
	}

	private void validateQrcPhone(final String phone) {
		new HttpHelper(this).validQrcPhone(phone, new HttpHandler.SuccessCallback() {
			@Override
			public void onHttpSuccess(HttpResult response) {
				// The cast assumes validQrcPhone delivers a ValidQrcPhoneResponse to this
				// callback.
				ValidQrcPhoneResponse resp = (ValidQrcPhoneResponse) response ;
				if (resp.isSuccess()) {
					// Code "0" with a non-empty list goes on to identity verification. Codes "1"
					// to "6" each show their own toast, and any other code shows nothing.
					switch (resp.code) {
						case "0":
							LogKit.v("validQrcPhone()  成功");
							List<ValidQrcPhoneResponse.ValidQrcPhone> validList = resp.getValidList();
							if (validList != null && !validList.isEmpty()) {
								//通过二维码进来的手机号为 phone
								Intent intent = new Intent(OpenDoorActivity.this, IdentityVerifyActivity.class);
								// IdentityVerifyActivity receives both the valid list and the
								// scanned phone under these two keys.
								intent.putExtra("intent_key_list", (Serializable) validList);
								intent.putExtra("intent_key_phone", phone);
								startActivity(intent);
							} else {
								ViewTools.toast("缺少参数，申请终止");
							}
							break;
						case "1":
							ViewTools.toast("无效二维码");
							break;
						case "2":
							ViewTools.toast("请到物业管理处申请关联住房");
							break;
						case "3":
							ViewTools.toast("住该住房已过期/停用，无法加入");
							break;
						case "4":
							ViewTools.toast("该住房由物业授权，请联系业主");
							break;
						case "5":
							ViewTools.toast("您已关联该住房，请勿重复操作");
							break;
						case "6":
							ViewTools.toast("该住房成员已满，请联系物业");
							break;
					}
				} else {
					ViewTools.toast("无效二维码");
				}
			}
		});
	}
}
