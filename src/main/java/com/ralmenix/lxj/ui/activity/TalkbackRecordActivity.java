/*
 * Each radio choice builds a new TalkbackRecordFragment with a type argument, swaps it in and
 * resets the select state. The options menu is rebuilt from selectMode and allSelected, so every
 * change sets the flags first and calls invalidateOptionsMenu after. The fragment reports
 * all-select changes through a listener that keeps allSelected in step. Menu actions always go to
 * the fragment currently held.
 */
package com.ralmenix.lxj.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.RadioGroup;

import com.ralmenix.lxj.R;
import com.ralmenix.lxj.ui.activity.base.BaseTitleActivity;
import com.ralmenix.lxj.ui.fragment.TalkbackRecordFragment;

/**
 * 对讲记录: the records of the chosen type (all, type 1, type 2) in a TalkbackRecordFragment. The
 * menu enters select mode; there all records can be selected or unselected and the selected ones
 * deleted.
 */
public class TalkbackRecordActivity extends BaseTitleActivity {
    /**
     * Always the fragment last placed in the container; all menu actions act on it.
     */
    private TalkbackRecordFragment recordFragment;
    private boolean selectMode;
    private boolean allSelected;

    @Override
    protected int getLayoutId() {
        return R.layout.ui_activity_talkback_record;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("对讲记录");
        RadioGroup types = (RadioGroup) findViewById(R.id.ui_rg_record_type);
        types.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps radio ids to types: type1 gives 1, type2 gives 2, any other id gives 0 for
                // all records.
                showRecords(checkedId == R.id.ui_rb_type1 ? 1 : checkedId == R.id.ui_rb_type2 ? 2 : 0);
            }
        });
        // The first load shows all records without waiting for a radio change.
        showRecords(0);
    }

    private void showRecords(int type) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        recordFragment = new TalkbackRecordFragment();
        recordFragment.setArguments(args);
        recordFragment.setSelectionListener(new TalkbackRecordFragment.SelectionListener() {
            @Override
            public void onSelectModeChanged(boolean mode) {
            }

            @Override
            public void onAllSelectChanged(boolean select) {
                // Keeps the flag in step with the fragment, so the next menu shows 全选 or 全不选
                // correctly.
                allSelected = select;
                invalidateOptionsMenu();
            }
        });
        // commitNow attaches the fragment at once, so later setSelectMode and selectAll calls
        // reach an attached fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.ui_record_container, recordFragment).commitNow();
        // A new fragment starts out of select mode.
        selectMode = false;
        allSelected = false;
        invalidateOptionsMenu();
    }

    private void setSelectMode(boolean mode) {
        selectMode = mode;
        // Entering or leaving select mode always clears the all-selected flag.
        allSelected = false;
        recordFragment.setSelectMode(mode);
        invalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.ui_menu_talkback_record, menu);
        menu.findItem(R.id.ui_menu_select).setTitle(selectMode ? "取消" : "编辑");
        // Select-all and delete appear only in select mode; the select-all title flips with
        // allSelected.
        menu.findItem(R.id.ui_menu_select_all).setVisible(selectMode).setTitle(allSelected ? "全不选" : "全选");
        menu.findItem(R.id.ui_menu_delete).setVisible(selectMode);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.ui_menu_select) {
            setSelectMode(!selectMode);
        } else if (item.getItemId() == R.id.ui_menu_select_all) {
            // The flag is toggled here first and then pushed to the fragment.
            allSelected = !allSelected;
            recordFragment.selectAll(allSelected);
            invalidateOptionsMenu();
        } else if (item.getItemId() == R.id.ui_menu_delete) {
            recordFragment.deleteSelected();
            // After deleting, select mode stays on while records remain and ends once the list is
            // empty; in both cases allSelected is cleared.
            setSelectMode(!recordFragment.getRecords().isEmpty());
        } else {
            // Other items, such as home, get the default handling.
            return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
