/*
 * Hosts PhoneBindFragment from its layout under a titled toolbar and reuses the scan menu from
 * menu_phone_bind. Tapping the scan item does not start a scan here. Instead it hands the
 * launching intent back as RESULT_OK with a "result" extra and closes the screen.
 */
package com.ralmenix.lxj.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.ralmenix.lxj.R;
import com.ralmenix.lxj.ui.activity.base.BaseTitleActivity;
import com.ralmenix.lxj.ui.fragment.PhoneBindFragment;

public class PhoneBindActivity extends BaseTitleActivity implements
		Toolbar.OnMenuItemClickListener {
	@Override
	protected int getLayoutId() {
		return R.layout.activity_phone_bind;
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("手机");
		PhoneBindFragment fragment = (PhoneBindFragment) getSupportFragmentManager()
				.findFragmentById(R.id.fragment_phone_bind);
		getToolbar().setOnMenuItemClickListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_phone_bind, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.menu_scan:
				// The intent that started this activity is reused as the result. The caller
				// therefore gets its original extras back along with "result".
				Intent intent = getIntent();
				intent.putExtra("result", "");
				setResult(RESULT_OK, intent);
				finish();
				break;
		}
		return false;
	}

}
