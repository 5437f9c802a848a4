/*
 * Binds call records to two-line rows: area and terminal name, then call time. In select mode a
 * check icon shows each record's own selectFlag.
 */
package com.ralmenix.lxj.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmenix.lxj.R;
import com.ralmenix.lxj.biz.db.bean.DoorRecord;

/**
 * Call records: the door station, area and call time; in select mode each row shows whether it is
 * selected.
 */
public class TalkbackRecordAdapter extends BaseListAdapter<DoorRecord> {
    /**
     * Off by default. It controls only whether the check icon is visible, not any record's
     * selectFlag.
     */
    private boolean selectMode;

    public TalkbackRecordAdapter(Context context) {
        super(context, R.layout.ui_item_row);
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        // Rebinds the visible rows so the checks appear or vanish at once.
        notifyDataSetChanged();
    }

    @Override
    protected void bindView(View view, DoorRecord record) {
        ((TextView) view.findViewById(R.id.ui_tv_name)).setText(
                record.getAreaName() + " " + record.getTerminalName() + "\n" + record.getCallTime());
        ImageView check = (ImageView) view.findViewById(R.id.ui_iv_icon);
        check.setImageResource(R.drawable.ui_check_selector);
        check.setSelected(record.isSelectFlag());
        // GONE outside select mode, so the row keeps no space for the icon.
        check.setVisibility(selectMode ? View.VISIBLE : View.GONE);
    }
}
