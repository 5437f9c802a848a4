/*
 * Binds face records to rows of the face list. Each row loads the thumbnail from its URL and shows
 * the face name and time as they are stored, without reformatting.
 */
package com.ralmenix.lxj.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmenix.lxj.R;
import com.ralmenix.lxj.biz.bean.FaceInfoListBean;
import com.ralmenix.lxj.ui.utils.ImageLoadHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per face: thumbnail, name and time.
 */
public class FaceManagerListAdapter extends BaseListAdapter<FaceInfoListBean.FaceInfo> {

    public FaceManagerListAdapter(Context context) {
        super(context, R.layout.acct_item_face);
    }

    @Override
    public void setData(List<FaceInfoListBean.FaceInfo> data) {
        // A null list is replaced with an empty one, so the base adapter always holds a list and
        // simply shows no rows.
        super.setData(data == null ? new ArrayList<FaceInfoListBean.FaceInfo>() : data);
    }

    @Override
    protected void bindView(View view, FaceInfoListBean.FaceInfo face) {
        // The same placeholder drawable is used while the image loads and when loading fails.
        ImageLoadHelper.with(context).load((ImageView) view.findViewById(R.id.acct_iv_avatar), face.getThumUrl(),
                R.drawable.avatar_placeholder, R.drawable.avatar_placeholder);
        ((TextView) view.findViewById(R.id.acct_tv_face_name)).setText(face.getFaceName());
        ((TextView) view.findViewById(R.id.acct_tv_face_time)).setText(face.getTime());
    }
}
