/*
 * Builds a message dialog from builder fields. create inflates the layout, fills in the title and
 * message, and wires each button through bindButton. Buttons whose text was never set are hidden.
 * A button given a listener leaves closing to that listener, so callers that pass one must dismiss
 * the dialog themselves. The setters only store values; nothing appears until create and then show
 * are called.
 */
package com.ralmenix.lxj.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralmenix.lxj.R;

/**
 * Message dialog with a title, a message and up to two buttons. A button is shown only when its
 * text was set; the title hides when empty. The theme colour tints the positive button text.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        private String title;
        private CharSequence message;
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        /**
         * Used only when hasThemeColor is set, because any int, 0 included, is a valid colour.
         */
        private int themeColor;
        /**
         * Tells an explicit colour apart from the unset default of 0.
         */
        private boolean hasThemeColor;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public Builder setThemeColor(int color) {
            this.themeColor = color;
            this.hasThemeColor = true;
            return this;
        }

        public CustomDialog create() {
            // Always built with R.style.Dialog; the constructor's theme parameter applies only
            // when the dialog is created directly.
            final CustomDialog dialog = new CustomDialog(context, R.style.Dialog);
            View layout = LayoutInflater.from(context).inflate(R.layout.biz_dialog_custom, null);
            dialog.setContentView(layout);

            TextView titleView = (TextView) layout.findViewById(R.id.biz_dialog_title);
            titleView.setText(title);
            // A null or empty title hides the title view. The message is set as given, even when
            // it is null.
            titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
            ((TextView) layout.findViewById(R.id.biz_dialog_message)).setText(message);

            Button positive = (Button) layout.findViewById(R.id.biz_dialog_positive);
            bindButton(dialog, positive, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
            // Applied after bindButton, so a hidden positive button is tinted too, with no visible
            // effect.
            if (hasThemeColor) {
                positive.setTextColor(themeColor);
            }
            Button negative = (Button) layout.findViewById(R.id.biz_dialog_negative);
            bindButton(dialog, negative, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
            return dialog;
        }

        /**
         * The listener decides whether the dialog closes; without one a tap just dismisses it.
         */
        private void bindButton(final CustomDialog dialog, Button button, String text,
                                final DialogInterface.OnClickListener listener, final int which) {
            // Only null hides a button; an empty string still shows a button with no text.
            if (text == null) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE are passed, so one
                    // listener can serve both buttons.
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
        }
    }
}
