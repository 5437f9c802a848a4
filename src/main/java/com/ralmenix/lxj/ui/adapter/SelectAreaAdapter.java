package com.ralmenix.lxj.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmenix.lxj.R;
import com.ralmenix.lxj.biz.db.bean.Area;
import com.ralmenix.lxj.ui.theme.ThemeStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * The stored areas; the current one is marked with the main colour and a tick.
 */
public class SelectAreaAdapter extends BaseAdapter {
    private final Context context;
    private List<Area> areaList = new ArrayList<>();
    private String currentAreaSerial;

    public SelectAreaAdapter(Context context) {
        this.context = context;
    }

    public void setAreaList(List<Area> areaList) {
        this.areaList = areaList;
        notifyDataSetChanged();
    }

    public void setCurrentAreaSerial(String currentAreaSerial) {
        this.currentAreaSerial = currentAreaSerial;
    }

    @Override
    public int getCount() {
        return areaList.size();
    }

    @Override
    public Object getItem(int position) {
        return areaList.get(position);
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
        Area area = areaList.get(position);
        boolean current = area.getAreaSerial().equals(currentAreaSerial);
        TextView name = (TextView) convertView.findViewById(R.id.ui_tv_name);
        name.setText(area.getAreaName());
        name.setTextColor(current ? ThemeStyle.getInstance().getPrimaryColor() : context.getResources().getColor(R.color.text_333));
        ImageView tick = (ImageView) convertView.findViewById(R.id.ui_iv_icon);
        tick.setImageResource(R.drawable.ui_ic_tick);
        tick.setVisibility(current ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
