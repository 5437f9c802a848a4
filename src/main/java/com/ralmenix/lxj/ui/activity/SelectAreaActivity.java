/*
 * Lists all stored areas from AreaRoomHelper and marks the current one by its serial. Tapping a
 * row stores that area as current, also stores its first room as the current room, and closes the
 * page. The adapter is refreshed with the new serial before finish.
 */
package com.ralmenix.lxj.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralmenix.lxj.R;
import com.ralmenix.lxj.biz.db.bean.Area;
import com.ralmenix.lxj.biz.db.helper.AreaRoomHelper;
import com.ralmenix.lxj.ui.activity.base.BaseTitleActivity;
import com.ralmenix.lxj.ui.adapter.SelectAreaAdapter;

/**
 * 切换小区列表页面
 */
public class SelectAreaActivity extends BaseTitleActivity {
    private ListView areaListView;
    private SelectAreaAdapter areaAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_area;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        areaListView = (ListView) findViewById(R.id.lv_area);
        setTitle("选择小区");
        initAreaList();
    }

    private void initAreaList() {
        areaAdapter = new SelectAreaAdapter(this);
        areaAdapter.setAreaList(AreaRoomHelper.queryAll());
        areaAdapter.setCurrentAreaSerial(AreaRoomHelper.getCurrentAreaSerial());
        areaListView.setAdapter(areaAdapter);
        areaListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Area area = areaAdapter.getItem(position);
                AreaRoomHelper.putCurrentArea(area);
                // Requires the tapped area's room list to be non-empty, since index 0 becomes the
                // current room with no choice offered.
                AreaRoomHelper.putCurrentRoom(area, area.getList().get(0));
                areaAdapter.setCurrentAreaSerial(area.getAreaSerial());
                areaAdapter.notifyDataSetChanged();
                finish();
            }
        });
    }
}
