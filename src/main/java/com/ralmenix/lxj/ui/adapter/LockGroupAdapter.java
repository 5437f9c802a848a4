/*
 * Builds one column per lock group for a door-opening dialog, each column listing its locks as
 * tappable rows. A tap sends an open request through VdoorHelper, and the result comes back
 * through OpenDoorCallBack. The result is posted to the UI thread through the icon view before any
 * view is touched. On success the icon changes, a toast is shown and the dialog owner is asked to
 * close; on failure the message carried in the result is shown as a toast.
 */
package com.ralmenix.lxj.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmenix.lxj.R;
import com.ralmenix.lxj.biz.db.bean.DoorGroupBean;
import com.ralmenix.lxj.biz.db.bean.LockBean;
import com.ralmenix.lxj.biz.db.bean.LockGroupBean;
import com.ralmenix.lxj.biz.utils.VdoorHelper;
import com.ralmenix.lxj.biz.utils.ViewTools;
import com.ralmenix.lxj.ui.theme.ThemeStyle;
import com.ralmenix.vdoor.call.obj.OpenDoorMsg;
import com.ralmenix.vdoor.listener.OpenDoorCallBack;

import java.util.List;

/**
 * One column per lock group of a door group, each lock a tap that opens it. Exit locks show the
 * out icon, the others the enter icon; an opened lock shows the open icon and the dialog closes.
 * Three columns share the dialog width.
 */
public class LockGroupAdapter extends BaseAdapter {
    private final Context context;
    private final List<LockGroupBean> lockGroups;
    /**
     * The full width in pixels from which column widths are worked out.
     */
    private final int width;
    /**
     * Called without a null check after a successful open, so it must be supplied.
     */
    private final DismissCallback dismissCallback;

    public LockGroupAdapter(Context context, DoorGroupBean doorGroup, List<LockGroupBean> lockGroups, int width, DismissCallback dismissCallback) {
        this.context = context;
        this.lockGroups = lockGroups;
        this.width = width;
        this.dismissCallback = dismissCallback;
    }

    @Override
    public int getCount() {
        return lockGroups.size();
    }

    @Override
    public Object getItem(int position) {
        return lockGroups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        LockGroupBean lockGroup = lockGroups.get(position);
        // convertView is not reused: each call inflates a new column and adds its lock rows
        // afresh.
        View view = inflater.inflate(R.layout.ui_item_lock_group, parent, false);
        // Uses integer arithmetic. With more than one group each column is width / 3 * 2, so a
        // width of 1000 gives 333 * 2 = 666; a single group takes the whole width.
        view.setLayoutParams(new ViewGroup.LayoutParams(lockGroups.size() > 1 ? width / 3 * 2 : width, ViewGroup.LayoutParams.WRAP_CONTENT));
        ((TextView) view.findViewById(R.id.ui_tv_name)).setText(lockGroup.getName());
        LinearLayout lockList = (LinearLayout) view.findViewById(R.id.ui_ll_locks);
        // A group without a lock list shows only its name.
        if (lockGroup.getLockBeanList() == null) {
            return view;
        }
        for (final LockBean lock : lockGroup.getLockBeanList()) {
            View lockView = inflater.inflate(R.layout.ui_item_door, lockList, false);
            final ImageView icon = (ImageView) lockView.findViewById(R.id.ui_iv_icon);
            // Only an exit value of "1" picks the out icon; null or any other value picks the
            // enter icon.
            icon.setImageResource("1".equals(lock.getExit()) ? ThemeStyle.getInstance().getDoorOutIcon() : ThemeStyle.getInstance().getDoorEnterIcon());
            ((TextView) lockView.findViewById(R.id.ui_tv_name)).setText(lock.getName());
            lockView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap sends a new request; taps made while a request is pending are not
                    // blocked.
                    VdoorHelper.openDoor(context, lock.getCode(), lock.getNumber(), new OpenDoorCallBack() {
                        @Override
                        public void onResult(final OpenDoorMsg openDoorMsg) {
                            // Reported on the SIP engine's thread.
                            icon.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Code "0" means the door opened; any other code shows the
                                    // message carried in the result.
                                    if ("0".equals(openDoorMsg.getCode())) {
                                        // Changes only this row's icon, which the closure
                                        // captured, before the dialog closes.
                                        icon.setImageResource(ThemeStyle.getInstance().getDoorOpenIcon());
                                        ViewTools.toast("开门成功");
                                        dismissCallback.dismissDialog();
                                    } else {
                                        ViewTools.toast(openDoorMsg.getMessage());
                                    }
                                }
                            });
                        }
                    });
                }
            });
            lockList.addView(lockView);
        }
        return view;
    }

    public interface DismissCallback {
        void dismissDialog();
    }
}
