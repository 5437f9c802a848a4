/*
 * Lets a user invite a household member into a room by phone number, or edit an existing member's
 * remark. A host calls initArguments once the views exist, to choose among the current room, a
 * room passed in a Bundle, or edit mode for a passed Household. The invite button runs
 * submitInvite, which validates the phone, sends the invitation and turns the server's reply into
 * a dialog or, on success, into a storage-permission check before the invite tip. In edit mode the
 * button runs updateAliasName instead. Taps on the address pass the stored arguments to a
 * RequestArgsListener.
 */
package com.ralmenix.lxj.ui.fragment;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ralmenix.lxj.R;
import com.ralmenix.lxj.biz.bean.Household;
import com.ralmenix.lxj.biz.db.helper.AreaRoomHelper;
import com.ralmenix.lxj.biz.http.HttpHelper;
import com.ralmenix.lxj.biz.http.response.InvitationAddResponse;
import com.ralmenix.lxj.biz.httpkit.HttpHandler;
import com.ralmenix.lxj.biz.httpkit.contract.HttpResult;
import com.ralmenix.lxj.biz.utils.ViewTools;
import com.ralmenix.lxj.biz.utils.log.LogKit;
import com.ralmenix.lxj.ui.dialog.CustomDialog;
import com.ralmenix.lxj.ui.dialog.GetGraphicsRandomCodeDialog;
import com.ralmenix.lxj.ui.theme.ThemeStyle;
import com.ralmenix.lxj.ui.utils.DensityUtils;
import com.ralmenix.lxj.ui.utils.InputValidator;
import com.ralmenix.lxj.ui.utils.PermissionUtils;

public class HouseholdInviteFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener {

    EditText phoneEdit;
    EditText remarkEdit;
    RadioButton relationRadio;
    RadioButton tenantRadio;
    TextView addressView;
    Button inviteButton;

    /**
     * Set through setOnRequestListener. While it is null, tapping the address does nothing.
     */
    RequestArgsListener addressListener;

    /**
     * Serial of the room the invite or edit targets. initArguments fills it and both requests send
     * it.
     */
    private String householdSerial = "";
    /**
     * Bundle handed to the address listener. It stays null in edit mode, where the address view is
     * disabled, so it is not passed there.
     */
    private Bundle arguments;

    /**
     * Chosen once in initArguments. It decides whether the button runs submitInvite or
     * updateAliasName.
     */
    private boolean isEditMode = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_household_invite;
    }

    /**
     * Must run after onCreateView because it writes to the views. A null Bundle builds its own
     * from AreaRoomHelper's current room. A Bundle holding a "subAccount" Household enters edit
     * mode. Any other Bundle supplies "householdSerial" and "householdAddress".
     */
    public void initArguments(Bundle arguments) {
        if (arguments == null) {
            this.arguments = new Bundle();
            this.arguments.putString("householdSerial", AreaRoomHelper.getCurrentRoomSerial());
            this.arguments.putString("householdAddress", AreaRoomHelper.getCurrentRoomAddress());
            addressView.setText(AreaRoomHelper.getCurrentRoomAddress());
            this.householdSerial = AreaRoomHelper.getCurrentRoomSerial();
        } else {
            // When the Bundle has no "subAccount" entry this is null and the plain room case below
            // runs.
            Household subAccount = (Household) arguments.getSerializable("subAccount");
            if (subAccount != null) {
                isEditMode = true;
                inviteButton.setText("保存");
                phoneEdit.setText(subAccount.getSubAccount());
                // The phone identifies the member, so it is locked in edit mode. updateAliasName
                // reads it back unchanged.
                phoneEdit.setEnabled(false);
                remarkEdit.setText(subAccount.getHouseholdAliasName());
                householdSerial = subAccount.getSerial();
                String userType = subAccount.getUserType();
                // User type "2" checks the relation button and "3" the tenant button. Any other
                // value keeps the relation default set in setupViews.
                if (userType.equals("2")) {
                    relationRadio.setChecked(true);
                } else if (userType.equals("3")) {
                    tenantRadio.setChecked(true);
                }
                // 房间地址
                addressView.setText(subAccount.getTerminalName());
                // Clearing the drawables and disabling the view stops the address of an existing
                // member from being changed.
                addressView.setCompoundDrawables(null, null, null, null);
                addressView.setEnabled(false);
                addressView.setTextColor(getResources().getColor(R.color.textColor_A5));
            } else {
                // The Bundle is kept so the address listener gets the same keys back when the user
                // picks another room.
                this.arguments = arguments;
                this.addressView.setText(arguments.getString("householdAddress"));
                this.householdSerial = arguments.getString("householdSerial");
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        phoneEdit = (EditText) view.findViewById(R.id.edtTxt_phone);
        remarkEdit = (EditText) view.findViewById(R.id.edtTxt_remark);
        relationRadio = (RadioButton) view.findViewById(R.id.rdoBtn_relation);
        tenantRadio = (RadioButton) view.findViewById(R.id.rdoBtn_tenant);
        addressView = (TextView) view.findViewById(R.id.tv_addrs);
        inviteButton = (Button) view.findViewById(R.id.btn_invite);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews();
    }

    private void setupViews() {
        // This is checked before the listener is attached below, so onCheckedChanged does not run
        // for it and its themed style is applied here by hand.
        relationRadio.setChecked(true);
        // The background must be a GradientDrawable, as this cast and the one in onCheckedChanged
        // both assume.
        GradientDrawable bg = (GradientDrawable) relationRadio.getBackground();
        relationRadio.setTextColor(ThemeStyle.getInstance().getPrimaryColor());
        bg.setStroke(DensityUtils.dp2px(1.0F), ThemeStyle.getInstance().getPrimaryColor());
        addressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (addressListener != null) {
                    addressListener.onRequestArgs(arguments);
                }
            }
        });
        inviteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isEditMode) {
                    updateAliasName();
                } else {
                    submitInvite();
                }
            }
        });
        relationRadio.setOnCheckedChangeListener(this);
        tenantRadio.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        GradientDrawable bg = (GradientDrawable) buttonView.getBackground();
        if (isChecked) {
            buttonView.setTextColor(ThemeStyle.getInstance().getPrimaryColor());
            bg.setStroke(DensityUtils.dp2px(1.0F), ThemeStyle.getInstance().getPrimaryColor());
        } else {
            buttonView.setTextColor(getResources().getColor(R.color.textColor_A4));
            bg.setStroke(DensityUtils.dp2px(1.0F), getResources().getColor(R.color.textColor_A4));
        }
    }

    private void submitInvite() {
        final String phone = phoneEdit.getText().toString();
        try {
            // validatePhone signals a bad number by throwing. Its message is toasted and nothing
            // is sent.
            InputValidator.validatePhone(phone);
        } catch (Exception e) {
            ViewTools.toast(e.getMessage());
            return;
        }

        String remark = remarkEdit.getText().toString();
        // Relation maps to type "2" and tenant to "3", the same values initArguments reads back
        // from userType.
        final String type = relationRadio.isChecked() ? "2" : "3";

        HttpHelper httpHelper = new HttpHelper(getHostActivity());
        httpHelper.addInvitation(phone, remark, type, householdSerial,
                new HttpHandler.SuccessCallback() {
                    @Override
                    public void onHttpSuccess(HttpResult result) {
                        if (result.isSuccess()) {
                            InvitationAddResponse response = (InvitationAddResponse) result;
                            // The server code is turned into a local index: "0"→0, "1"→1, "2"→2,
                            // "4"→3, "5"→4, "6"→5. For example, "4" becomes 3 and shows the
                            // host-not-bound dialog. Any other string, "3" included, leaves -1,
                            // which matches no case below, so nothing is shown.
                            int code = -1;
                            switch (response.code) {
                                case "0":
                                    code = 0;
                                    break;
                                case "1":
                                    code = 1;
                                    break;
                                case "2":
                                    code = 2;
                                    break;
                                case "4":
                                    code = 3;
                                    break;
                                case "5":
                                    code = 4;
                                    break;
                                case "6":
                                    code = 5;
                                    break;
                            }
                            switch (code) {
                                case 0:
                                    // The share fields are stored from the reply before the
                                    // permission check, so they are already set if the tip is
                                    // shown later from onRequestPermissionsResult.
                                    title = response.title;
                                    shareContent = response.shareContent;
                                    imageUrl = response.imageUrl;
                                    targetLink = response.targerLink;
                                    invitationDetail = response.invitationDetail;
                                    // Below API 23, permissions are granted at install, so the tip
                                    // shows at once. From API 23, READ_EXTERNAL_STORAGE is checked
                                    // at run time and, if missing, requested with code 12, the
                                    // value onRequestPermissionsResult looks for.
                                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                                        showInviteTip();
                                    } else {
                                        boolean permission = PermissionUtils.hasPermission(getHostActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
                                        if (permission) {
                                            showInviteTip();
                                        } else {
                                            PermissionUtils.requestPermissions(getHostActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 12);
                                        }
                                    }
                                    break;
                                case 1:
                                    showMessageDialog("该住房由物业授权住户，这里无法添加邀请，请联系物业管理处！");
                                    break;
                                case 2:
                                    // The room address currently shown is put in front of the
                                    // member-limit message.
                                    showMessageDialog(addressView.getText().toString() + ", 已达到10个住户（含家庭机）上限，若要继续添加，请返回列表删除其他成员后再添加！");
                                    break;
                                case 3:
                                    showMessageDialog("主机未绑定房间，无法邀请！");
                                    break;
                                case 4:
                                    showMessageDialog("已邀请，勿重复邀请！");
                                    break;
                                case 5:
                                    showMessageDialog("已是该房间的分机，无法邀请！");
                                    break;
                            }
                        } else {
                            ViewTools.toast(result.getError());
                        }
                    }
                });
    }

    /**
     * Share data from a successful invite reply, stored in submitInvite.
     */
    private String invitationDetail;
    private String title;
    private String imageUrl;
    private String targetLink;
    private String shareContent;

    private void showInviteTip() {
        ViewTools.toast("邀请……");
    }

    /**
     * Dismissed in onDestroy if it is still showing, so its window does not outlive the fragment.
     */
    private GetGraphicsRandomCodeDialog codeDialog;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (codeDialog != null && codeDialog.isShowing()) {
            codeDialog.dismiss();
            codeDialog = null;
        }
    }

    /**
     * One-button dialog used for every non-success invite reply.
     */
    private void showMessageDialog(String message) {
        CustomDialog.Builder builder = new CustomDialog.Builder(getHostActivity());
        builder.setMessage(message);
        builder.setTitle("");
        builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    private void updateAliasName() {
        // The phone is not validated here: in edit mode the field is disabled and filled from the
        // existing member.
        final String phone = phoneEdit.getText().toString();
        String remark = remarkEdit.getText().toString();
        final String type = relationRadio.isChecked() ? "2" : "3";

        HttpHelper httpHelper = new HttpHelper(getHostActivity());
        httpHelper.updateAliasName(phone, remark, type, householdSerial, "1",
                new HttpHandler.SuccessCallback() {
                    @Override
                    public void onHttpSuccess(HttpResult result) {
                        if (result.isSuccess()) {
                            ViewTools.toast("修改成功");
                            // Success closes the whole host activity, not just this fragment.
                            getHostActivity().finish();
                        } else {
                            ViewTools.toast(result.getError());
                        }
                    }
                });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 12 must match the request code used in submitInvite. Only one permission is requested,
        // so only grantResults[0] is checked; an interrupted request brings none and changes nothing.
        if (requestCode == 12 && grantResults.length > 0) {
            LogKit.e("grantResults : " + grantResults[0]);
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                LogKit.e("--- 权限获取成功 ---");
                showInviteTip();
            } else {
                // On denial the dialog offers to open this app's system settings page, addressed
                // by a package: URI built from the host's package name.
                CustomDialog.Builder builder = new CustomDialog.Builder(getHostActivity());
                builder.setMessage("您已拒绝授权读取SD卡，无法进行QQ分享！如需开启请到权限中心设置！");
                builder.setTitle("");
                builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // A failure to start the settings screen is caught and logged rather than
                        // thrown.
                        try {
                            Uri packageURI = Uri.parse("package:" + getHostActivity().getPackageName());
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                            startActivity(intent);
                        } catch (Exception e) {
                            LogKit.e(e.getMessage());
                        }
                    }
                });
                builder.create().show();
            }
        }
    }

    /**
     * Registers the listener that receives the stored Bundle when the address is tapped.
     */
    public void setOnRequestListener(RequestArgsListener listener) {
        this.addressListener = listener;
    }

    public interface RequestArgsListener {
        void onRequestArgs(Bundle args);
    }
}
