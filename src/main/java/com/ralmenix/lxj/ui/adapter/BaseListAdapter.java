/*
 * Base adapter for list views. It holds the data list and a row layout id, answers count and item
 * queries by position, inflates a row only when no recycled view is passed in, and leaves filling
 * the row to bindView.
 */
package com.ralmenix.lxj.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per item of a list, each row from the same layout (inflated once, then reused); the
 * list is shown as given and setData shows another one.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected final Context context;
    private final int layoutId;
    /**
     * Starts empty so that getCount works before the first setData.
     */
    private List<T> data = new ArrayList<>();

    protected BaseListAdapter(Context context, int layoutId) {
        this.context = context;
        this.layoutId = layoutId;
    }

    public void setData(List<T> data) {
        // Stores the caller's list itself, so later changes to it show only after
        // notifyDataSetChanged.
        this.data = data;
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay stable across data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        }
        // bindView also receives recycled rows, so it must set every view it uses.
        bindView(convertView, getItem(position));
        return convertView;
    }

    /** Shows the item in its row. */
    protected abstract void bindView(View view, T item);
}
