/*
 * Binds per-household do-not-disturb settings to rows and turns each edit into a listener call,
 * without changing the bound Forbiden itself. A tap on the time opens two 24-hour pickers in turn,
 * start then end, each starting from the stored value. A tap on the switch reports its new state.
 * Every report carries all four fields, so the fields that did not change are copied from the
 * bound item.
 */
package com.ralmenix.lxj.ui.adapter;

import android.app.TimePickerDialog;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.TimePicker;

import com.ralmenix.lxj.R;
import com.ralmenix.lxj.biz.bean.Forbiden;
import com.ralmenix.lxj.biz.db.bean.Area;
import com.ralmenix.lxj.biz.db.bean.Room;
import com.ralmenix.lxj.biz.db.helper.AreaRoomHelper;
import com.ralmenix.lxj.ui.theme.ThemeStyle;

import java.util.Locale;

/**
 * One row per household: its address, the do-not-disturb window (HH:mm-HH:mm; a tap asks for a
 * new start, then a new end) and a switch (call status "1" on, "0" off). Each change goes to the
 * listener; the row shows it once the listener's caller updates the data.
 */
public class ForbidenAdapter extends BaseListAdapter<Forbiden> {
    /**
     * Called without a null check, so the constructor must be given a listener.
     */
    private final ForbidenChangeListener listener;

    public ForbidenAdapter(Context context, ForbidenChangeListener listener) {
        super(context, R.layout.ui_item_forbiden);
        this.listener = listener;
    }

    @Override
    protected void bindView(View convertView, final Forbiden forbiden) {
        ((TextView) convertView.findViewById(R.id.ui_tv_name)).setText(addressOf(forbiden.getHouseholdSerial()));
        TextView time = (TextView) convertView.findViewById(R.id.ui_tv_time);
        // Shown exactly as stored, for example 22:00-07:00.
        time.setText(forbiden.getStartTime() + "-" + forbiden.getEndTime());
        time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickTime(forbiden.getStartTime(), new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // The new start lives only in this closure. If the end picker is
                        // cancelled, nothing is reported and the chosen start is lost.
                        final String start = format(hourOfDay, minute);
                        pickTime(forbiden.getEndTime(), new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                // The call status is passed through unchanged, so editing the time
                                // window never flips the switch.
                                listener.onForbidenChanged(start, format(hourOfDay, minute),
                                        forbiden.getHouseholdSerial(), forbiden.getCallStatus());
                            }
                        });
                    }
                });
            }
        });
        CheckBox status = (CheckBox) convertView.findViewById(R.id.ui_cb_switch);
        status.setButtonDrawable(ThemeStyle.getInstance().getSwitchSelector());
        // Only exactly "1" checks the box; null or any other value shows it off.
        status.setChecked("1".equals(forbiden.getCallStatus()));
        status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // By the time onClick runs the CheckBox has already toggled, so isChecked() is the
                // new state, which is mapped back to "1" or "0".
                listener.onForbidenChanged(forbiden.getStartTime(), forbiden.getEndTime(),
                        forbiden.getHouseholdSerial(), ((CheckBox) v).isChecked() ? "1" : "0");
            }
        });
    }

    private void pickTime(String current, TimePickerDialog.OnTimeSetListener listener) {
        int hour = 0;
        int minute = 0;
        // Accepts H:mm or HH:mm. For example, "7:05" starts the picker at 7 and 5, while null or
        // any other form starts it at 00:00.
        if (current != null && current.matches("\\d{1,2}:\\d{2}")) {
            hour = Integer.parseInt(current.split(":")[0]);
            minute = Integer.parseInt(current.split(":")[1]);
        }
        new TimePickerDialog(context, listener, hour, minute, true).show();
    }

    private static String format(int hour, int minute) {
        // Both parts are zero-padded, so 7 and 5 become "07:05". Locale.US keeps the digits ASCII
        // whatever the device locale.
        return String.format(Locale.US, "%02d:%02d", hour, minute);
    }

    private static String addressOf(String householdSerial) {
        // Every stored area and room is scanned on each bind, and the first room with a matching
        // serial supplies the address.
        for (Area area : AreaRoomHelper.queryAll()) {
            for (Room room : area.getList()) {
                if (room.getHouseholdSerial().equals(householdSerial)) {
                    return room.getHouseholdAddress();
                }
            }
        }
        // When no room matches, the raw serial is shown in place of an address.
        return householdSerial;
    }

    public interface ForbidenChangeListener {
        void onForbidenChanged(String startTime, String endTime, String householdSerial, String callStatus);
    }
}
