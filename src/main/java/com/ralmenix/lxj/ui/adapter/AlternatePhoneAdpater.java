package com.ralmenix.lxj.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ralmenix.lxj.R;
import com.ralmenix.lxj.biz.bean.AlternatePhone;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per alternate phone: its remark, its number and whether it may call in.
 */
public class AlternatePhoneAdpater extends BaseAdapter {
    private Context context;
    private List<AlternatePhone> data = new ArrayList<>();

    public AlternatePhoneAdpater(Context context) {
        this.context = context;
    }

    public void setData(List<AlternatePhone> data) {
        this.data = data == null ? new ArrayList<AlternatePhone>() : data;
        notifyDataSetChanged();
    }

    public List<AlternatePhone> getData() {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.acct_item_alternate_phone, parent, false);
        }
        AlternatePhone phone = data.get(position);
        ((TextView) convertView.findViewById(R.id.acct_tv_name)).setText(phone.getAliasName());
        ((TextView) convertView.findViewById(R.id.acct_tv_number)).setText(phone.getPstn());
        ((CheckBox) convertView.findViewById(R.id.acct_chk_allow)).setChecked("1".equals(phone.getIsAllowCall()));
        return convertView;
    }
}
