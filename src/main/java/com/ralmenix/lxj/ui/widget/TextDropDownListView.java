/*
 * Each setItems call builds a new modal ListPopupWindow anchored to this label over a simple
 * one-line ArrayAdapter of the strings, then makes a tap on the label show it. Until setItems
 * runs, tapping the label does nothing from this class.
 */
package com.ralmenix.lxj.ui.widget;

import android.content.Context;
import android.support.v7.widget.ListPopupWindow;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * A label that, once given items, drops down a list of them under itself; a tap on an item closes
 * the list and goes to the listener.
 */
public class TextDropDownListView extends TextView {
    /**
     * Null until setItems runs; each later call replaces it, so only the newest list and listener
     * are used.
     */
    private ListPopupWindow popup;

    public TextDropDownListView(Context context) {
        super(context);
    }

    public TextDropDownListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setItems(List<String> items, final AdapterView.OnItemClickListener listener) {
        popup = new ListPopupWindow(getContext());
        popup.setAnchorView(this);
        popup.setModal(true);
        popup.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, items));
        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The popup closes first, then the caller's listener gets the same parent, view,
                // position and id the list reported.
                popup.dismiss();
                listener.onItemClick(parent, view, position, id);
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.show();
            }
        });
    }
}
