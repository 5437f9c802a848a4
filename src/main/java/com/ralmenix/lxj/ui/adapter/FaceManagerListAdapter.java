package com.ralmenix.lxj.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmenix.lxj.R;
import com.ralmenix.lxj.biz.bean.FaceInfoListBean;
import com.ralmenix.lxj.ui.utils.ImageLoader2;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per face: thumbnail, name and time.
 */
public class FaceManagerListAdapter extends BaseAdapter {
    private Context context;
    private List<FaceInfoListBean.FaceInfo> data = new ArrayList<>();

    public FaceManagerListAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<FaceInfoListBean.FaceInfo> data) {
        this.data = data == null ? new ArrayList<FaceInfoListBean.FaceInfo>() : data;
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
            convertView = LayoutInflater.from(context).inflate(R.layout.acct_item_face, parent, false);
        }
        FaceInfoListBean.FaceInfo face = data.get(position);
        ImageLoader2.with(context).load((ImageView) convertView.findViewById(R.id.acct_iv_avatar), face.getThumUrl(),
                R.drawable.avatar_placeholder, R.drawable.avatar_placeholder);
        ((TextView) convertView.findViewById(R.id.acct_tv_face_name)).setText(face.getFaceName());
        ((TextView) convertView.findViewById(R.id.acct_tv_face_time)).setText(face.getTime());
        return convertView;
    }
}
