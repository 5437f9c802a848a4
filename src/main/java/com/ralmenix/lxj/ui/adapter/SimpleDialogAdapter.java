/*
 * Adapts a string array to rows of a TextView layout through ArrayAdapter, which sets each row's
 * text from the item's string.
 */
package com.ralmenix.lxj.ui.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * One row per item; layoutRes is a TextView layout that shows the item text.
 */
public class SimpleDialogAdapter extends ArrayAdapter<String> {

    public SimpleDialogAdapter(Context context, int layoutRes, String[] items) {
        super(context, layoutRes, items);
    }
}
