/*
 * Binds areas to rows and marks the one whose serial equals the stored current serial, using the
 * theme colour and a visible tick.
 */
package com.ralmenix.lxj.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmenix.lxj.R;
import com.ralmenix.lxj.biz.db.bean.Area;
import com.ralmenix.lxj.ui.theme.ThemeStyle;

import java.util.List;

/**
 * The stored areas; the current one is marked with the main colour and a tick.
 */
public class SelectAreaAdapter extends BaseListAdapter<Area> {
    /**
     * Until this is set it is null, and no row is marked.
     */
    private String currentAreaSerial;

    public SelectAreaAdapter(Context context) {
        super(context, R.layout.ui_item_row);
    }

    public void setAreaList(List<Area> areaList) {
        setData(areaList);
    }

    public void setCurrentAreaSerial(String currentAreaSerial) {
        // Only stores the serial; rows show the change when they are next bound.
        this.currentAreaSerial = currentAreaSerial;
    }

    @Override
    protected void bindView(View view, Area area) {
        // The area's serial is the receiver, so a null current serial just means the area is not
        // current.
        boolean current = area.getAreaSerial().equals(currentAreaSerial);
        TextView name = (TextView) view.findViewById(R.id.ui_tv_name);
        name.setText(area.getAreaName());
        name.setTextColor(current ? ThemeStyle.getInstance().getPrimaryColor() : context.getResources().getColor(R.color.text_333));
        ImageView tick = (ImageView) view.findViewById(R.id.ui_iv_icon);
        tick.setImageResource(R.drawable.ui_ic_tick);
        // INVISIBLE keeps the tick's space, so names stay aligned on marked and unmarked rows
        // alike.
        tick.setVisibility(current ? View.VISIBLE : View.INVISIBLE);
    }
}
