/*
 * Builds and shows the app's dialogs from an Activity: a two-button custom dialog tinted with the
 * theme's primary color, a confirm dialog whose second button only dismisses, and a list selection
 * dialog. Each call creates a fresh builder from the stored context and shows the result at once.
 * The button dialogs also return the dialog, so the caller can dismiss it later.
 */
package com.ralmenix.lxj.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.WindowManager;

import com.ralmenix.lxj.R;
import com.ralmenix.lxj.ui.theme.ThemeStyle;

public class DialogHelper {
    private Context context = null;

    private DialogHelper(Context context) {
        this.context = context;
    }

    /**
     * Only an Activity is accepted, since a dialog window needs an activity's window token before
     * it can be shown.
     */
    public static DialogHelper from(Activity activity) {
        return new DialogHelper(activity);
    }


    public CustomDialog showCustomDialog(String message, String title, String posBtnTxt, DialogInterface.OnClickListener posOnClickListener,
                                         String negBtnTxt, DialogInterface.OnClickListener negOnClickListener) {
        CustomDialog.Builder customBuilder = new CustomDialog.Builder(context);
        customBuilder.setTitle(title);
        customBuilder.setMessage(message);
        customBuilder.setPositiveButton(posBtnTxt, posOnClickListener);
        customBuilder.setNegativeButton(negBtnTxt, negOnClickListener);

        customBuilder.setThemeColor(ThemeStyle.getInstance().getPrimaryColor());

        CustomDialog customDialog = customBuilder.create();
        // show() throws BadTokenException when the activity's window is no longer valid. The
        // exception is logged, and the dialog is returned even though it was never shown.
        try {
            customDialog.show();
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }

        return customDialog;
    }

    public void showSelectionDialog(String title, String[] items, DialogInterface.OnClickListener itemSelectListener) {
        SelectionDialog.Builder builder = new SelectionDialog.Builder(context);
        builder.setTitle(title);
        builder.setItems(items);
        builder.setItemClickListener(itemSelectListener);
        SelectionDialog dialog = builder.create();
        dialog.show();
    }

    public CustomDialog showConfirmDialog(String message, String title, String posBtnTxt, DialogInterface.OnClickListener posOnClickListener) {
        DialogInterface.OnClickListener negOnClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };
        // The second button's label is read from the cancel string resource of the stored context.
        return showCustomDialog(message, title, posBtnTxt, posOnClickListener, context.getString(R.string.cancel), negOnClickListener);
    }
}
