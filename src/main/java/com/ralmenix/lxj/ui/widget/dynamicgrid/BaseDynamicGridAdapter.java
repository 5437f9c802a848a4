/*
 * Keeps its own copy of the items, which setData replaces and reorderItems rearranges, each time
 * notifying the attached views. Item ids are plain positions, so an item's id changes whenever it
 * moves.
 */
package com.ralmenix.lxj.ui.widget.dynamicgrid;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The list behind a DynamicGridView; a drag moves its items through reorderItems.
 */
public abstract class BaseDynamicGridAdapter<T> extends BaseAdapter {
    private final List<T> items = new ArrayList<>();

    protected BaseDynamicGridAdapter(List<T> items) {
        this.items.addAll(items);
    }

    public void setData(List<T> data) {
        items.clear();
        items.addAll(data);
        notifyDataSetChanged();
    }

    public List<T> getItems() {
        return items;
    }

    public void reorderItems(int from, int to) {
        // Remove then insert, with to applied to the shortened list: moving 0 to 2 in [A,B,C,D]
        // gives [B,C,D] and then [B,C,A,D].
        items.add(to, items.remove(from));
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
