/*
 * Shows a list of strings in a dialog placed at the bottom of the screen at full display width,
 * and reports which row was tapped. The Builder collects the items and an item listener. create()
 * inflates the layout, binds the items through a SimpleDialogAdapter, and wires each row tap to
 * the listener followed by a dismiss.
 */
package com.ralmenix.lxj.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralmenix.lxj.R;
import com.ralmenix.lxj.biz.utils.log.LogKit;
import com.ralmenix.lxj.ui.adapter.SimpleDialogAdapter;

public class SelectionDialog extends Dialog {
    private static final String logTag = "SelectionDialog";

    public SelectionDialog(Context context) {
        super(context);
    }

    public SelectionDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * The items are read when create() runs, but the item listener is read from the builder only
     * at the moment a row is tapped.
     */
    public static class Builder {
        private Context context;
        private ListView listView;
        private String[] items;
        private String title;
        private DialogInterface.OnClickListener itemClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public void setItemClickListener(DialogInterface.OnClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public void setItems(String[] items) {
            this.items = items;
        }

        public SelectionDialog create() {
            LayoutInflater layoutInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final SelectionDialog dialog = new SelectionDialog(context, R.style.Dialog);
            View layout = layoutInflater.inflate(R.layout.dialog_selection, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            listView = (ListView) layout.findViewById(R.id.listview);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                    LogKit.d(logTag, "position:" + position + ",id" + id);
                    // The row position is passed as the listener's which argument, so tapping the
                    // third row passes 2. The dialog is dismissed only after the listener returns.
                    itemClickListener.onClick(dialog, position);
                    dialog.dismiss();
                }
            });

            SimpleDialogAdapter adapter = new SimpleDialogAdapter(context, R.layout.item_simple_dialog, items);
            listView.setAdapter(adapter);

            dialog.setContentView(layout);
            // Tapping outside the dialog cancels it without calling the item listener.
            dialog.setCanceledOnTouchOutside(true);

            // 设置宽度
            int winWidth = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
            Window window = dialog.getWindow();
            // The popup animation and bottom gravity, together with the full display width set
            // below, show the dialog as a full-width strip along the bottom of the screen.
            window.setWindowAnimations(R.style.PopupAnimation);
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = winWidth;
            window.setAttributes(lp);

            return dialog;
        }
    }
}
