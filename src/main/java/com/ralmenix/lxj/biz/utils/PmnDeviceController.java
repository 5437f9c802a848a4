/*
 * Starts an audio SIP call to a management device in the current area. makeCallPmn loads the
 * devices bound to the current area serial through queryPmnDevice. It then picks one of three
 * paths: a toast when the list is empty, a direct call when there is exactly one device, or a
 * selection dialog whose tapped index maps back into the same list before makeCall dials it.
 */
package com.ralmenix.lxj.biz.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.Toast;

import com.ralmenix.lxj.biz.db.helper.AreaRoomHelper;
import com.ralmenix.lxj.ui.dialog.DialogHelper;
import com.ralmenix.vdoor.call.SipCallFactory;
import com.ralmenix.vdoor.util.VdConstants;
import com.ralmenix.vdoortr.managers.VdoorDataManager;
import com.ralmenix.vdoortr.models.PmnDeviceModel;

import java.util.List;

public class PmnDeviceController {

    public static void makeCallPmn(final Activity activity) {
        // The current area and the query result are dereferenced without null checks, so a current
        // area must already be set.
        final List<PmnDeviceModel> pmnDeviceModels = queryPmnDevice(AreaRoomHelper.getCurrentArea().getAreaSerial());
        if (pmnDeviceModels.isEmpty()) {
            Toast.makeText(activity, "暂无管理机", Toast.LENGTH_SHORT).show();
            return;
        }

        if (pmnDeviceModels.size() == 1) {
            makeCall(pmnDeviceModels.get(0));
            return;
        }

        // 选择一个id
        String[] pmnDevices = new String[pmnDeviceModels.size()];
        // Names are copied in list order so the dialog's which index addresses the same model.
        // With three devices, tapping the second entry gives which = 1 and calls
        // pmnDeviceModels.get(1).
        for (int ix = 0; ix < pmnDeviceModels.size(); ++ix) {
            pmnDevices[ix] = pmnDeviceModels.get(ix).getName();
        }

        DialogHelper.from(activity).showSelectionDialog("选择要呼叫的保安", pmnDevices, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                makeCall(pmnDeviceModels.get(which));
            }
        });
    }

    public static List<PmnDeviceModel> queryPmnDevice(String area) {
        // Filters rows by the areaSerial column, with the area bound as the query argument.
        return VdoorDataManager.getManager().queryAllPmnData("areaSerial = ?", new String[]{area}, null);
    }

    private static void makeCall(PmnDeviceModel pmnDeviceModel) {
        if (pmnDeviceModel == null) {
            return;
        }

        // The device number is the SIP dial target and the name is passed along with it. Calls are
        // always audio here.
        SipCallFactory.getInstance().makeCall(pmnDeviceModel.getNumber(), pmnDeviceModel.getName(), VdConstants.SIP_CALL_TYPE_AUDIO);
    }

}
