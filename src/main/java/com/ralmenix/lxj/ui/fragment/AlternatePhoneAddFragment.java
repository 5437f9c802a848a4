/*
 * Collects one alternate phone number for a household and submits it to the server.
 * restoreHouseholdInfo sets the household, from either a Bundle the caller passes or the current
 * room, and stores its serial for the request. The number is picked in a dialog set up by the
 * mobile/landline radio choice. Results go back through AlternatePhoneAddListener:
 * onAddressSelected gets the stored household Bundle when the address row is tapped, and
 * onAddSuccess is called once the server accepts the number.
 */
package com.ralmenix.lxj.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ralmenix.lxj.R;
import com.ralmenix.lxj.biz.db.helper.AreaRoomHelper;
import com.ralmenix.lxj.biz.http.HttpHelper;
import com.ralmenix.lxj.biz.httpkit.HttpHandler;
import com.ralmenix.lxj.biz.httpkit.contract.HttpResult;
import com.ralmenix.lxj.biz.utils.ViewTools;
import com.ralmenix.lxj.ui.dialog.AddAlternativephoneDialog;
import com.ralmenix.lxj.ui.utils.InputValidator;

public class AlternatePhoneAddFragment extends BaseFragment implements View.OnClickListener {
    private RadioButton mobileRadio;
    private RadioButton telRadio;
    private TextView numberView;
    private EditText remarkEdit;
    private TextView addressText;
    private Button addButton;

    AlternatePhoneAddListener listener;

    private int phoneType = 1;//1-手机 2-座机
    private String householdSerial = "";//户号
    /**
     * Household Bundle keyed by householdSerial and householdAddress; it is passed as is through
     * onAddressSelected, so the address picker can start from it.
     */
    private Bundle householdParams;

    public AlternatePhoneAddFragment() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_alternate_phone_add;
    }

    /**
     * Must run after onCreateView, because it writes to addressText. A null Bundle makes this
     * method build one from AreaRoomHelper's current room, so the address row, the stored serial
     * and householdParams all describe that room. Otherwise the given Bundle is kept and read by
     * the same two keys.
     */
    public void restoreHouseholdInfo(Bundle arguments) {
        if (null == arguments) {
            householdParams = new Bundle();
            householdParams.putString("householdSerial", AreaRoomHelper.getCurrentRoomSerial());
            householdParams.putString("householdAddress", AreaRoomHelper.getCurrentRoomAddress());
            addressText.setText(AreaRoomHelper.getCurrentRoomAddress());
            householdSerial = AreaRoomHelper.getCurrentRoomSerial();
        } else {
            householdParams = arguments;
            addressText.setText(arguments.getString("householdAddress"));
            householdSerial = arguments.getString("householdSerial");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        mobileRadio = (RadioButton) view.findViewById(R.id.rdoBtn_mobile);
        telRadio = (RadioButton) view.findViewById(R.id.rdoBtn_tel);
        numberView = (TextView) view.findViewById(R.id.tv_number);
        remarkEdit = (EditText) view.findViewById(R.id.edt_remark);
        addressText = (TextView) view.findViewById(R.id.tv_address);
        addButton = (Button) view.findViewById(R.id.btn_add);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindListeners();
    }

    private void bindListeners() {
        mobileRadio.setChecked(true);
        numberView.setOnClickListener(this);
        addressText.setOnClickListener(this);
        addButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_number) {
            // The radio state is read only when the number row is tapped. The phoneType captured
            // here is the one later sent with the add request, so changing the radio after picking
            // a number does not change the submitted type.
            phoneType = (mobileRadio.isChecked() ? 1 : 2);
            new AddAlternativephoneDialog.Builder(getHostActivity())
                    .setPhoneType(phoneType)
                    .setOnPhoneSelectedListener(new AddAlternativephoneDialog.OnPhoneSelectedListener() {
                        @Override
                        public void onPhoneSelected(String phone) {
                            numberView.setText(phone);
                        }
                    })
                    .create()
                    .show();
        } else if (v.getId() == R.id.tv_address) {
            if (null != listener) {
                listener.onAddressSelected(householdParams);
            }
        } else if (v.getId() == R.id.btn_add) {
            submitAlternatePhone(householdSerial);
        }
    }

    /**
     * Checks run in order: empty number, then InputValidator.checkNumber, whose exception message
     * becomes the toast. Only when both pass are the remark, number, phoneType as a string ("1" or
     * "2") and household serial sent.
     */
    private void submitAlternatePhone(String householdSerial) {
        if (TextUtils.isEmpty(numberView.getText().toString())) {
            ViewTools.toast("设备号不能为空！");
            return;
        }

        try {
            InputValidator.checkNumber(numberView.getText().toString());
        } catch (Exception e) {
            ViewTools.toast(e.getMessage());
            return;
        }


        new HttpHelper(getHostActivity()).addPstnAllowCall(remarkEdit.getText().toString(), numberView.getText().toString(), phoneType + "", householdSerial, new HttpHandler.SuccessCallback() {
            @Override
            public void onHttpSuccess(HttpResult result) {
                // A response that reports failure shows the server's error text; only success
                // reaches the listener, and with no listener set nothing further happens.
                if (result.isSuccess()) {
                    if (null != listener) {
                        listener.onAddSuccess();
                    }
                } else {
                    ViewTools.toast("备用电话添加失败：%s", result.getError());
                }
            }
        });
    }

    public interface AlternatePhoneAddListener {
        void onAddSuccess();

        void onAddressSelected(Bundle householdParams);
    }

    public void setListener(AlternatePhoneAddListener listener) {
        this.listener = listener;
    }
}
