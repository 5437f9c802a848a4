package com.ralmenix.lxj.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmenix.lxj.R;
import com.ralmenix.lxj.biz.db.bean.DoorRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * Call records: the door station, area and call time; in select mode each row shows whether it is
 * selected.
 */
public class TalkbackRecordAdapter extends BaseAdapter {
    private final Context context;
    private List<DoorRecord> data = new ArrayList<>();
    private boolean selectMode;

    public TalkbackRecordAdapter(Context context) {
        this.context = context;
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        notifyDataSetChanged();
    }

    public void setData(List<DoorRecord> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public List<DoorRecord> getData() {
        return data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.ui_item_row, parent, false);
        }
        DoorRecord record = data.get(position);
        ((TextView) convertView.findViewById(R.id.ui_tv_name)).setText(
                record.getAreaName() + " " + record.getTerminalName() + "\n" + record.getCallTime());
        ImageView check = (ImageView) convertView.findViewById(R.id.ui_iv_icon);
        check.setImageResource(R.drawable.ui_check_selector);
        check.setSelected(record.isSelectFlag());
        check.setVisibility(selectMode ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
