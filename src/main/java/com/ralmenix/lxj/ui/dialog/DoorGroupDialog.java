/*
 * Shows a door group's lock groups in a horizontal list inside a dialog. The constructor reads the
 * screen height and loads the lock groups from the database. onCreate then binds the views, sizes
 * the window from the number of groups and, last, fills each group with its locks and attaches the
 * adapter. The adapter gets the computed item width and a callback that closes this dialog.
 */
package com.ralmenix.lxj.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmenix.lxj.R;
import com.ralmenix.lxj.biz.db.DoorGuardSortController;
import com.ralmenix.lxj.biz.db.bean.DoorGroupBean;
import com.ralmenix.lxj.biz.db.bean.LockGroupBean;
import com.ralmenix.lxj.ui.adapter.LockGroupAdapter;
import com.ralmenix.lxj.ui.utils.DensityUtils;
import com.ralmenix.lxj.ui.widget.HorizontalListView;

import java.util.List;

public class DoorGroupDialog extends Dialog {
    private Context context = null;
    private RelativeLayout bottomLayout;
    private DoorGroupBean doorGroup = null;
    private TextView sizeText;
    private int dialogWidth = 0;
    private int screenHeight = 0;
    private HorizontalListView lockGroupList;
    private String doorGroupId;
    private List<LockGroupBean> lockGroups;
    private BaseAdapter adapter;
    /**
     * Lock groups are queried here, before onCreate, so that adjustWindow can choose the window
     * width from their count.
     */
    public DoorGroupDialog(Context context, DoorGroupBean mDoorGroup) {
        super(context, R.style.DoorGroundDialog);
        DisplayMetrics dm = new DisplayMetrics();
        Display d = getWindow().getWindowManager().getDefaultDisplay();
        d.getMetrics(dm);
        screenHeight = dm.heightPixels;
        this.context = context;
        doorGroup = mDoorGroup;
        doorGroupId = doorGroup.getDoorGroupId();
        doorGroup.getNumber();
        lockGroups = DoorGuardSortController.queryLockGroupData(this.context, "" + doorGroupId);
    }

    private void populateLockGroups() {
        if(lockGroups.size() == 0){
            return;
        }
        // A group whose lock query returns an empty list keeps whatever lock list it already had.
        for(LockGroupBean lockGroup : lockGroups) {
            String lockGroupId = lockGroup.getLockGroupId();
            List lockList = DoorGuardSortController.queryLockData(context, "" + doorGroupId, "" + lockGroupId);
            if (lockList.size() == 0) {
                continue;
            }
            lockGroup.setLockBeanList(lockList);
        }
        if(lockGroups.size() == 0){
            return;
        }
        updateBottomVisibility(lockGroups.size());
        // dialogWidth is set by adjustWindow; if this ran first, the adapter would receive 0.
        adapter = new LockGroupAdapter(context, doorGroup, lockGroups, dialogWidth, new LockGroupAdapter.DismissCallback() {
            @Override
            public void dismissDialog() {
                DoorGroupDialog.this.dismiss();
            }
        });
        lockGroupList.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_open_door);
        lockGroupList = (HorizontalListView)findViewById(R.id.horizontallistview);
        sizeText = (TextView)findViewById(R.id.tv_sise);
        bottomLayout = (RelativeLayout)findViewById(R.id.bottom);
        // adjustWindow must run before populateLockGroups, because it computes the dialogWidth
        // that populateLockGroups passes on. Both need the views found just above.
        adjustWindow();
        populateLockGroups();
    }

    private void adjustWindow() {
        this.setCanceledOnTouchOutside(true);
        // 设置windows属性
        WindowManager windowManager = getWindow().getWindowManager();
        Display display = windowManager.getDefaultDisplay();

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The height is divided by 10 in integer math before scaling. A 1280 px display gives 128
        // * 5.6 = 716.8, which is truncated to 716.
        lp.height = (int) (display.getHeight() / 10 *5.6);
        // When the constructor measured a 1920 px tall screen, the factor drops to one half: 1920
        // / 10 * 5 = 960.
        if(screenHeight == 1920){
            lp.height = display.getHeight() / 10 * 5;
        }
        dialogWidth = DensityUtils.dp2px(250.0F);
        // With more than one lock group the dialog spans the display width; with one or none it is
        // 250 dp wide. If the list is null, the width stays as the theme sets it.
        if (lockGroups != null) {
            if (lockGroups.size() > 1) {
                lp.width = display.getWidth(); // 设置宽度
            } else {
                lp.width = dialogWidth;
            }
        }
        getWindow().setAttributes(lp);
    }

    /**
     * Shows the bottom layout only when there are more than three groups: 4 shows it, 3 hides it.
     * bottomLayout is bound in onCreate, so this must be called after that.
     */
    public void updateBottomVisibility(int lockGroupNum){
            if (lockGroupNum > 3) {
                bottomLayout.setVisibility(View.VISIBLE);
            } else {
                bottomLayout.setVisibility(View.GONE);
            }
    }
}
