/*
 * Hosts the layout-declared scanner fragment and hands its outcome back to the caller. The
 * fragment's result bundle is merged into this activity's own launch intent, returned with
 * RESULT_OK, and the page finishes. When the launch intent carries "showMenu" true, a menu item
 * lets the user leave with RESULT_OK and an empty "scan_reuslt" extra instead of scanning.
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
import com.ralmenix.lxj.ui.fragment.ScannerFragment;

public class ScannerActivity extends BaseTitleActivity implements Toolbar.OnMenuItemClickListener {

    ScannerFragment scannerFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("扫一扫");
        scannerFragment = (ScannerFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_scanner);
        scannerFragment.setResultListener(new ScannerFragment.ScanResultListener() {
            @Override
            public void onScanResult(Bundle resultBundle) {
                // Returning getIntent() with the bundle added means the caller also gets back
                // every extra it launched with.
                setResult(RESULT_OK, getIntent().putExtras(resultBundle));
                finish();
            }
        });
        getToolbar().setOnMenuItemClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scanner;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (getIntent().getBooleanExtra("showMenu", false)) {
            getMenuInflater().inflate(R.menu.menu_scanner, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.menu_phone) {
            Intent intent = getIntent();
            intent.putExtra("scan_reuslt", "");
            setResult(RESULT_OK, intent);
            finish();
        }
        // Returns false for every item, including the one handled above.
        return false;
    }
}
