/*
 * Tests the open-door screen and its fragment on top of the door-screen setup, where door groups
 * are synced and SIP is logged in. Helpers read the grid's adapter items, find a group by its
 * trimmed type, and feed taps and raw touch events. The tests cover the listed groups, opening a
 * door, the password dialog, a lock group's dialog, drag order kept across restarts,
 * pull-to-refresh and receiver cleanup. Several tests build new screens from scratch, so their
 * assertions rest on stored state rather than the first screen's views.
 */
package com.ralmenix.lxj.ui;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralmenix.lxj.R;
import com.ralmenix.lxj.biz.db.bean.DoorGroupBean;
import com.ralmenix.lxj.biz.db.bean.DoorGroupSortBean;
import com.ralmenix.lxj.biz.db.helper.AreaRoomHelper;
import com.ralmenix.lxj.biz.db.helper.DoorGroupSortHelper;
import com.ralmenix.lxj.biz.utils.HoriConstants;
import com.ralmenix.lxj.ui.activity.OpenDoorActivity;
import com.ralmenix.lxj.ui.adapter.DoorGroupAdapter;
import com.ralmenix.lxj.ui.dialog.CustomDialog;
import com.ralmenix.lxj.ui.dialog.DoorGroupDialog;
import com.ralmenix.lxj.ui.utils.DoorPwdHelper;
import com.ralmenix.lxj.ui.widget.pullable.PullToRefreshLayout;
import com.ralmenix.lxj.ui.widget.pullable.PullableGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.ralmenix.lxj.biz.BizTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OpenDoorActivityTest extends DoorScreenTestSupport {

    private static PullableGridView grid(OpenDoorActivity activity) {
        return (PullableGridView) activity.findViewById(R.id.dynamic_grid);
    }

    private static List<String> names(PullableGridView grid) {
        List<String> names = new ArrayList<>();
        // Reads the adapter's items, so it sees every group whether or not its view is laid out.
        for (DoorGroupBean group : ((DoorGroupAdapter) grid.getAdapter()).getItems()) names.add(group.getName());
        return names;
    }

    private static int positionOf(PullableGridView grid, String type) {
        List<DoorGroupBean> items = ((DoorGroupAdapter) grid.getAdapter()).getItems();
        // Types are compared after trim, so padded types in the data still match; a missing type
        // fails with an AssertionError.
        for (int i = 0; i < items.size(); i++) if (type.equals(items.get(i).getType().trim())) return i;
        throw new AssertionError("no group of type " + type);
    }

    private static void click(PullableGridView grid, int position) {
        // Uses the position as the id and assumes the child at that position is laid out from the
        // first item.
        grid.performItemClick(grid.getChildAt(position), position, position);
    }

    private static void touch(View view, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Down time and event time are both now, with meta state 0; callers pass coordinates
        // relative to the view.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    @Test
    public void showsTheSyncedDoorGroupsAndOpensOne() {
        OpenDoorActivity activity = Robolectric.buildActivity(OpenDoorActivity.class).setup().get();
        PullableGridView grid = grid(activity);

        assertTrue(names(grid).containsAll(Arrays.asList("1栋1单元", "小区大门")));
        assertEquals("翠湖小区", activity.getToolbarTextView().getText().toString());
        // Opening is asynchronous, so the success toast is awaited rather than checked at once.
        click(grid, positionOf(grid, "1"));
        await(() -> "开门成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theDoorPasswordComesInADialog() {
        OpenDoorActivity activity = Robolectric.buildActivity(OpenDoorActivity.class).setup().get();

        new DoorPwdHelper(activity).show();

        await(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog);
        TextView password = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.biz_dialog_message);
        // Only the format is checked: exactly six digits.
        assertTrue(password.getText().toString().matches("\\d{6}"));
    }

    @Test
    public void aLockGroupOpensItsDialog() {
        OpenDoorActivity activity = Robolectric.buildActivity(OpenDoorActivity.class).setup().get();
        PullableGridView grid = grid(activity);

        // No wait follows, because the dialog is already showing when the tap returns.
        click(grid, positionOf(grid, "2"));

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DoorGroupDialog && dialog.isShowing());
        // The scroll view's single child holds the row of lock entries, two of them here.
        ViewGroup row = (ViewGroup) ((HorizontalScrollView) dialog.findViewById(R.id.horizontallistview)).getChildAt(0);
        assertEquals(2, row.getChildCount());
    }

    @Test
    public void aDraggedOrderIsKeptAfterARestart() {
        ActivityController<OpenDoorActivity> first = Robolectric.buildActivity(OpenDoorActivity.class).setup();
        PullableGridView grid = grid(first.get());
        List<String> before = names(grid);
        View target = grid.getChildAt(1);

        // The long click starts dragging item 0, and the move and up land on the centre of item 1.
        // Left and top are relative to the grid, the same frame as the touch coordinates, so a
        // child at left 200, width 100, top 0, height 120 gives the point (250, 60).
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
        touch(grid, MotionEvent.ACTION_MOVE, target.getLeft() + target.getWidth() / 2f, target.getTop() + target.getHeight() / 2f);
        touch(grid, MotionEvent.ACTION_UP, target.getLeft() + target.getWidth() / 2f, target.getTop() + target.getHeight() / 2f);
        // The first screen is destroyed so the second one reads the order from storage.
        first.pause().stop().destroy();

        ActivityController<OpenDoorActivity> second = Robolectric.buildActivity(OpenDoorActivity.class).setup();
        List<String> after = names(grid(second.get()));
        // Only the first two groups swap, and the count stays the same.
        assertEquals(before.get(0), after.get(1));
        assertEquals(before.get(1), after.get(0));
        assertEquals(before.size(), after.size());
        // the locks of a group are still attached after a reorder
        click(grid(second.get()), positionOf(grid(second.get()), "1"));
        await(() -> "开门成功".equals(ShadowToast.getTextOfLatestToast()));
        second.pause().stop().destroy();

        // a group that a later sync brought is not in the saved order: it follows the ordered ones
        DoorGroupSortBean saved = DoorGroupSortHelper.queryByAccountAndSerial(HoriConstants.getAccount(), AreaRoomHelper.getCurrentAreaSerial());
        // Dropping the first saved id makes that group absent from the stored order.
        saved.getSortIds().remove(0);
        DoorGroupSortHelper.update(saved);
        List<String> third = names(grid(Robolectric.buildActivity(OpenDoorActivity.class).setup().get()));
        // That group moves to the end, and the rest keep their order.
        assertEquals(after.get(0), third.get(third.size() - 1));
        assertEquals(after.subList(1, after.size()), third.subList(0, third.size() - 1));
    }

    @Test
    public void pullingDownRunsAReload() {
        OpenDoorActivity activity = Robolectric.buildActivity(OpenDoorActivity.class).setup().get();
        PullToRefreshLayout refresh = (PullToRefreshLayout) activity.findViewById(R.id.refresh_view);
        View content = grid(activity);

        // The down at y 10 and the moves to 60 and then 400 pull the content far down before the
        // release.
        touch(refresh, MotionEvent.ACTION_DOWN, 100, 10);
        touch(refresh, MotionEvent.ACTION_MOVE, 100, 60);
        touch(refresh, MotionEvent.ACTION_MOVE, 100, 400);
        touch(refresh, MotionEvent.ACTION_UP, 100, 400);

        // Checked straight after the release, while the content is still pulled away from its rest
        // position.
        assertTrue(content.getTranslationY() > 0);
        boolean sent = false;
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            // The result is accumulated over all broadcasts, so the request may appear anywhere in
            // the list.
            sent |= (app.getPackageName() + ".action.vdoor.reloadConfigReq").equals(i.getAction());
        }
        assertTrue(sent);
        // The content returns to 0 once the reload ends.
        await(() -> content.getTranslationY() == 0);
    }

    @Test
    public void aRecreatedViewKeepsNoReceiverAfterDestroy() {
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        FragmentManager fragments = host.get().getSupportFragmentManager();
        Fragment door = ViewController.getInstance().createFragment(ViewController.ViewType.OPEN_DOOR);
        // Added to the host's content view. Detach and then attach destroy and recreate the
        // fragment's view while the fragment itself stays.
        fragments.beginTransaction().add(android.R.id.content, door).commitNow();
        fragments.beginTransaction().detach(door).commitNow();
        fragments.beginTransaction().attach(door).commitNow();
        host.pause().stop().destroy();
        for (ShadowApplication.Wrapper receiver : shadowOf(app).getRegisteredReceivers()) {
            // contains also matches nested and anonymous classes, whose names take the form
            // OpenDoorFragment$....
            assertFalse(receiver.getBroadcastReceiver().getClass().getName().contains("OpenDoorFragment"));
        }
    }
}
