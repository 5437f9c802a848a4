/*
 * Builds a dialog with one phone-keypad field whose hint depends on the phone type. OK passes the
 * trimmed text to the listener, even when it is empty, then closes the dialog; Cancel only closes
 * it. No format check happens here.
 */
package com.ralmenix.lxj.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.ralmenix.lxj.R;

/**
 * Asks for the number of an alternate phone (1 mobile, 2 landline) and hands it to the listener.
 */
public class AddAlternativephoneDialog extends Dialog {

    public AddAlternativephoneDialog(Context context, int theme) {
        super(context, theme);
    }

    public interface OnPhoneSelectedListener {
        void onPhoneSelected(String phone);
    }

    public static class Builder {
        private Context context;
        /**
         * Defaults to mobile; any value other than 1 gets the landline hint.
         */
        private int phoneType = 1;
        private OnPhoneSelectedListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setPhoneType(int phoneType) {
            this.phoneType = phoneType;
            return this;
        }

        public Builder setOnPhoneSelectedListener(OnPhoneSelectedListener listener) {
            this.listener = listener;
            return this;
        }

        public AddAlternativephoneDialog create() {
            // create always uses R.style.Dialog; the constructor's theme argument matters only
            // when the dialog is constructed directly.
            final AddAlternativephoneDialog dialog = new AddAlternativephoneDialog(context, R.style.Dialog);
            View layout = LayoutInflater.from(context).inflate(R.layout.acct_dialog_add_alternative_phone, null);
            final EditText numberEdit = (EditText) layout.findViewById(R.id.acct_edt_number);
            // The phone input type brings up the dial-pad keyboard.
            numberEdit.setInputType(InputType.TYPE_CLASS_PHONE);
            numberEdit.setHint(phoneType == 1 ? "请输入手机号码" : "请输入座机号码（含区号）");
            layout.findViewById(R.id.acct_btn_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The builder's listener field is read at click time; without a listener, OK
                    // just closes the dialog.
                    if (listener != null) {
                        listener.onPhoneSelected(numberEdit.getText().toString().trim());
                    }
                    // Closes the dialog whether or not a listener took the number.
                    dialog.dismiss();
                }
            });
            layout.findViewById(R.id.acct_btn_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
