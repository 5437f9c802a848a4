/*
 * Shows one Forbiden entry per household in a list and saves changes made in its rows. The
 * fragment passes itself to ForbidenAdapter as the change listener, so a row edit reaches
 * onForbidenChanged. That sends the start time, end time, household serial and call status through
 * HttpHelper. The list is fetched on each resume and again from resetView, replacing the forbidens
 * list the adapter shows. A saved change is copied into that same list, so notifyDataSetChanged
 * redraws it without a refetch.
 */
package com.ralmenix.lxj.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ralmenix.lxj.R;
import com.ralmenix.lxj.biz.bean.Forbiden;
import com.ralmenix.lxj.biz.http.HttpHelper;
import com.ralmenix.lxj.biz.http.response.ForbidenResponse;
import com.ralmenix.lxj.biz.httpkit.HttpHandler;
import com.ralmenix.lxj.biz.httpkit.contract.HttpResult;
import com.ralmenix.lxj.biz.utils.log.LogKit;
import com.ralmenix.lxj.ui.adapter.ForbidenAdapter;

import java.util.ArrayList;
import java.util.List;

public class ForbidenSettingsFragment extends BaseRefreshFragment implements ForbidenAdapter.ForbidenChangeListener {

    ListView listView;
    View emptyView;

    private ForbidenAdapter adapter;
    /**
     * Starts empty so the adapter has a list before the first response. loadForbidens replaces it
     * and updateForbiden edits the current one in place, so the adapter must always hold the list
     * this field points to.
     */
    private List<Forbiden> forbidens = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_forbiden_settings;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        listView = (ListView) view.findViewById(R.id.lv_area_rooms);
        emptyView = view.findViewById(R.id.empty_view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupAdapter();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so changes made elsewhere show up when the user returns.
        loadForbidens();
    }

    @Override
    protected void resetView() {
        // Runs the same reload as onResume when the base class asks for a refresh.
        loadForbidens();
    }

    private void setupAdapter() {
        adapter = new ForbidenAdapter(getHostActivity(), this);
        adapter.setData(forbidens);
        listView.setAdapter(adapter);
        listView.setEmptyView(emptyView);
    }

    private void loadForbidens() {
        HttpHelper httpHelper = new HttpHelper(getHostActivity());
        httpHelper.queryForbiden(new HttpHandler.SuccessCallback() {
            @Override
            public void onHttpSuccess(HttpResult result) {
                ForbidenResponse response = (ForbidenResponse) result;
                if (response.isSuccess()) {
                    // The field and the adapter both get the new list, which keeps later in-place
                    // edits from updateForbiden visible in the rows.
                    forbidens = response.list;
                    adapter.setData(forbidens);
                } else {
                    // Failures are only logged. The list keeps its previous entries and the user
                    // sees no message.
                    LogKit.e("query forbiden's datas is error");
                }
            }
        }, new HttpHandler.ErrorCallback() {
            @Override
            public void onHttpError(HttpResult result) {
                LogKit.e("query forbiden's datas is error");
            }
        });
    }

    private void updateForbiden(final String startTime, final String endTime, final String householdSerial, final String callStatus) {
        HttpHelper httpHelper = new HttpHelper(getHostActivity());
        httpHelper.setForbiden(startTime, endTime, householdSerial, callStatus, new HttpHandler.SuccessCallback() {
            @Override
            public void onHttpSuccess(HttpResult result) {
                if (result.isSuccess()) {
                    // Every entry whose household serial matches is updated, not just the first.
                    // Entries change only after the server accepts the request, so a failed save
                    // leaves the shown values as they were.
                    for (Forbiden forbiden : forbidens) {
                        if (forbiden.getHouseholdSerial().equals(householdSerial)) {
                            forbiden.setStartTime(startTime);
                            forbiden.setEndTime(endTime);
                            forbiden.setCallStatus(callStatus);
                            forbiden.setHouseholdSerial(householdSerial);
                        }
                    }
                    adapter.notifyDataSetChanged();
                    LogKit.i("forbiden settings is success");
                } else {
                    LogKit.e("forbiden settings is error");
                }
            }
        }, new HttpHandler.ErrorCallback() {
            @Override
            public void onHttpError(HttpResult result) {
                LogKit.e("forbiden settings is error");
            }
        });
    }

    @Override
    public void onForbidenChanged(String startTime, String endTime, String householdSerial, String callStatus) {
        // ForbidenAdapter calls this with the row's new values. Nothing changes locally until the
        // request succeeds.
        updateForbiden(startTime, endTime, householdSerial, callStatus);
    }
}
