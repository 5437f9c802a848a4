/*
 * Lists the door records of one type from a local database. It reloads them whenever the record
 * content URI changes, and it supports a select mode in which tapped rows toggle a flag. The host
 * can then select all rows, clear the flags or delete the selected rows. The "type" argument picks
 * the filter code passed to queryRecord. A ContentObserver posts to the handler, whose message
 * runs loadRecords. Row taps report to SelectionListener whether every row is flagged and whether
 * any row is.
 */
package com.ralmenix.lxj.ui.fragment;

import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmenix.lxj.R;
import com.ralmenix.lxj.biz.db.DoorRecordDao;
import com.ralmenix.lxj.biz.db.DoorRecordProvider;
import com.ralmenix.lxj.biz.db.bean.DoorRecord;
import com.ralmenix.lxj.biz.utils.log.LogKit;
import com.ralmenix.lxj.ui.adapter.TalkbackRecordAdapter;

import java.util.Iterator;
import java.util.List;

public class TalkbackRecordFragment extends BaseFragment {
    ListView listView;
    View emptyView;
    TextView emptyTips;
    private TalkbackRecordAdapter adapter;
    /**
     * 1 maps to code "1", 2 maps to code "0", and any other value maps to "".
     */
    private int type = 0;// 记录类型
    private List<DoorRecord> records;// 对讲记录
    private RecordObserver recordObserver;
    private SelectionListener selectionListener;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_visitor_record;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        listView = (ListView) rootView.findViewById(R.id.list_view);
        emptyView = rootView.findViewById(R.id.empty_view);
        emptyTips = (TextView) rootView.findViewById(R.id.tv_empty_tips);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The arguments must be present, or this throws. A missing "type" key reads as 0.
        this.type = getArguments().getInt("type");
        // setupList must come first because loadRecords hands its results to the adapter.
        setupList();
        loadRecords();
    }

    private void setupList() {
        adapter = new TalkbackRecordAdapter(getHostActivity());
        listView.setAdapter(adapter);
        listView.setEmptyView(emptyView);
        emptyTips.setText("暂无通话记录");
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps are ignored outside select mode.
                if (adapter.isSelectMode()) {
                    DoorRecord doorBell = adapter.getItem(position);
                    doorBell.setSelectFlag(!doorBell.isSelectFlag());
                    adapter.notifyDataSetChanged();
                    notifySelectionState();
                }
            }
        });
    }

    private void notifySelectionState() {
        // allSelected starts true, so an empty list reports all selected and no select mode.
        // Example: three rows with one flagged report allSelected false and selectMode true.
        boolean allSelected = true;
        boolean selectMode = false;
        for (DoorRecord doorBell : adapter.getData()) {
            if (!doorBell.isSelectFlag()) {
                allSelected = false;
            } else {
                selectMode = true;
            }
        }
        if (selectionListener != null) {
            selectionListener.onAllSelectChanged(allSelected);
            selectionListener.onSelectModeChanged(selectMode);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Descendant notification is on, so changes under child URIs also trigger a reload. The
        // observer is registered once and unregistered in onDestroy.
        if (recordObserver != null) return;
        recordObserver = new RecordObserver(handler);
        getHostActivity().getContentResolver().registerContentObserver(DoorRecordProvider.getRecordUri(), true, recordObserver);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the single registration in onStart.
        getHostActivity().getContentResolver().unregisterContentObserver(recordObserver);
    }

    /**
     * Built with the Looper of the thread that creates the fragment, so observer-triggered reloads
     * run there rather than on the notifying thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            loadRecords();
        }
    };

    class RecordObserver extends ContentObserver {
        public RecordObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Each change posts one reload message, so several quick changes cause several
            // reloads.
            handler.sendEmptyMessage(0);
        }
    }

    private void loadRecords() {
        String recordCode = "";
        if (type == 1) {
            recordCode = "1";
        } else if (type == 2) {
            recordCode = "0";
        }

        // records is replaced on every reload, and the later select and delete methods work on the
        // newest list.
        records = DoorRecordDao.getInstance(getHostActivity()).queryRecord(recordCode);
        adapter.setData(records);
    }

    public List<DoorRecord> getRecords() {
        return records;
    }

    /**
     * Unlike a row tap, this does not call the SelectionListener.
     */
    public void selectAll(boolean selected) {
        for (DoorRecord doorBell : adapter.getData()) {
            doorBell.setSelectFlag(selected);
        }
        adapter.notifyDataSetChanged();
    }

    public void setSelectMode(boolean selectMode) {
        adapter.setSelectMode(selectMode);
        if (!selectMode) {
            // Leaving select mode clears every flag, so entering it again starts with nothing
            // selected.
            for (DoorRecord doorBell : records) {
                doorBell.setSelectFlag(false);
            }
        }
    }

    public void deleteSelected() {
        StringBuilder ids = new StringBuilder();
        // The iterator's remove drops rows during the loop without a
        // ConcurrentModificationException. The ids are joined with a trailing comma, for example
        // rows 4 and 7 give "4,7,". With nothing selected, the delete still runs with an empty
        // builder.
        for (Iterator<DoorRecord> it = records.iterator(); it.hasNext(); ) {
            DoorRecord doorBell = it.next();
            if (doorBell.isSelectFlag()) {
                ids.append(doorBell.getId());
                ids.append(",");
                it.remove();
            }
        }
        LogKit.v("删除记录为：" + ids.toString());
        DoorRecordDao.getInstance(getHostActivity()).deleteRecord(ids);
        adapter.notifyDataSetChanged();
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public interface SelectionListener {
        void onSelectModeChanged(boolean selectMode);

        void onAllSelectChanged(boolean select);
    }
}
