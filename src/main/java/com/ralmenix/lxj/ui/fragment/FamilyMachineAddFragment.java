/*
 * Binds a family machine, identified by a 32-character device ID, to a household. The ID is either
 * typed or set by the host through setDeviceId, and a TextWatcher keeps the field in upper case.
 * The household comes from loadHouseholdInfo. Scan and address taps go to FamilyMachineListener.
 * The add button checks the ID and address and calls bindFamilyMachine, whose result code chooses
 * between a toast, a message dialog and finishing the host activity.
 */
package com.ralmenix.lxj.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ralmenix.lxj.R;
import com.ralmenix.lxj.biz.http.HttpHelper;
import com.ralmenix.lxj.biz.http.response.BaseCodeResponse;
import com.ralmenix.lxj.biz.httpkit.HttpHandler;
import com.ralmenix.lxj.biz.httpkit.contract.HttpResult;
import com.ralmenix.lxj.biz.utils.ViewTools;
import com.ralmenix.lxj.ui.dialog.CustomDialog;

public class FamilyMachineAddFragment extends BaseFragment implements View.OnClickListener {
    ImageButton scanButton;

    EditText deviceIdEdit;

    TextView addressText;

    Button addButton;

    FamilyMachineListener listener;

    private Bundle householdParams;
    private String householdSerial = "";//户号
    /**
     * Last upper-cased text the watcher wrote back. It lets the watcher recognise and ignore its
     * own setText.
     */
    private String deviceId = "";

    public FamilyMachineAddFragment() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_family_machine_add;
    }

    /**
     * Must run after onCreateView when a Bundle is given, because it writes addressText. A null
     * Bundle stores an empty serial and address and leaves the address row as it was, so
     * bindDevice refuses to send while that row is empty.
     */
    public void loadHouseholdInfo(Bundle arguments) {
        if (null == arguments) {
            householdParams = new Bundle();
            householdParams.putString("householdSerial", "");
            householdParams.putString("householdAddress", "");
            householdSerial = "";
        } else {
            householdParams = arguments;
            addressText.setText(arguments.getString("householdAddress"));
            householdSerial = arguments.getString("householdSerial");
        }
    }

    /**
     * IDs that are not exactly 32 characters are refused with a toast, and the field is left
     * unchanged. Accepted IDs are written in upper case, and the watcher then records them in
     * deviceId.
     */
    public void setDeviceId(String deviceId) {
        if (deviceId.length() != 32) {
            ViewTools.toast("不是合法的设备ID");
            return;
        }
        deviceIdEdit.setText(deviceId.toUpperCase());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        scanButton = (ImageButton) view.findViewById(R.id.btn_scan);
        deviceIdEdit = (EditText) view.findViewById(R.id.edtTxt_phone);
        addressText = (TextView) view.findViewById(R.id.tv_addrs);
        addButton = (Button) view.findViewById(R.id.btn_add);

        deviceIdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Rewriting the text calls this method again, and the comparison with deviceId
                // ends the loop. Typing "ab" stores "AB" and calls setText("AB"); the second pass
                // finds them equal and returns. The cursor is then moved to the end, so typing
                // continues there. Empty text is skipped and leaves deviceId unchanged.
                if (editable.length() > 0 && !deviceId.equals(editable.toString().toUpperCase())) {
                    deviceId = editable.toString().toUpperCase();
                    deviceIdEdit.setText(deviceId);
                    deviceIdEdit.setSelection(deviceId.length());
                }
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindListeners();
    }

    private void bindListeners() {
        scanButton.setOnClickListener(this);
        addressText.setOnClickListener(this);
        addButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_add) {
            bindDevice();
        } else if (v.getId() == R.id.btn_scan) {
            if (null != listener) {
                listener.onScanClick();
            }
        } else if (v.getId() == R.id.tv_addrs) {
            if (null != listener) {
                listener.onAddressClick(householdParams);
            }
        }
    }

    private void bindDevice() {
        // Checks run in this order: empty, length exactly 32, address chosen. The first failure
        // shows a toast and returns before any request is sent.
        String deviceId = deviceIdEdit.getText().toString();
        if (TextUtils.isEmpty(deviceId)) {
            ViewTools.toast("请输入家庭机设备ID！");
            return;
        }
        if (deviceId.length() != 32) {
            ViewTools.toast("设备ID长度有误，请输入32位的设备ID！");
            return;
        }
        if (TextUtils.isEmpty(addressText.getText())) {
            ViewTools.toast("请选择住房");
            return;
        }
        new HttpHelper(getHostActivity()).bindFamilyMachine("", deviceId, householdSerial, new HttpHandler.SuccessCallback() {
            @Override
            public void onHttpSuccess(HttpResult result) {
                if (result.isSuccess()) {
                    // The cast gives a string code: "0" to "3" map to the same integers, and any
                    // other value maps to -1.
                    String code = ((BaseCodeResponse) result).code;

                    int codeI = -1;
                    switch (code) {
                        case "0":
                            codeI = 0;
                            break;
                        case "1":
                            codeI = 1;
                            break;
                        case "2":
                            codeI = 2;
                            break;
                        case "3":
                            codeI = 3;
                            break;
                        default:
                            codeI = -1;
                            break;
                    }

                    // Code -1 matches no case, so an unrecognised code shows nothing; codes 1 to 3
                    // each explain the refusal in a dialog.
                    switch (codeI) {
                        case 0:
                            ViewTools.toast("操作成功！");
                            // Success closes the whole host activity, not just this fragment,
                            // unless the user has left it already.
                            if (getHostActivity() != null) getHostActivity().finish();
                            break;
                        case 1:
                            showMessageDialog("设备ID已存在");
                            break;
                        case 2:
                            showMessageDialog("该住户已达到10个住户（含家庭机）上限，若要继续添加，请在住户管理删除其中一成员后再添加！");
                            break;
                        case 3:
                            showMessageDialog("该住房由物业授权，这里无法添加家庭机，请到物业处登记！");
                            break;
                    }
                } else {
                    // When the result reports failure, its error text is formatted into the toast.
                    ViewTools.toast("绑定失败：%s", result.getError());
                }
            }
        });
    }

    private void showMessageDialog(String message) {
        // Results can arrive after the fragment is detached, when getHostActivity is null and the
        // dialog would have no context, so the dialog is skipped.
        if (getHostActivity() == null) return;
        CustomDialog.Builder builder = new CustomDialog.Builder(getHostActivity());
        builder.setMessage(message);
        builder.setTitle("");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        CustomDialog dialog = builder.create();
        dialog.show();


    }

    public interface FamilyMachineListener {
        void onScanClick();

        void onAddressClick(Bundle savedParams);
    }

    public void setListener(FamilyMachineListener listener) {
        this.listener = listener;
    }
}
