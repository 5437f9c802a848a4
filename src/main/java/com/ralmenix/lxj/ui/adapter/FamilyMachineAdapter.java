package com.ralmenix.lxj.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralmenix.lxj.R;
import com.ralmenix.lxj.biz.bean.FamilyMachine;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per family terminal, showing its account.
 */
public class FamilyMachineAdapter extends BaseAdapter {
    private Context context;
    private List<FamilyMachine> data = new ArrayList<>();

    public FamilyMachineAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<FamilyMachine> data) {
        this.data = data == null ? new ArrayList<FamilyMachine>() : data;
        notifyDataSetChanged();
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
            convertView = LayoutInflater.from(context).inflate(R.layout.acct_item_text, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.acct_tv_text)).setText(data.get(position).getSubAccount());
        return convertView;
    }
}
