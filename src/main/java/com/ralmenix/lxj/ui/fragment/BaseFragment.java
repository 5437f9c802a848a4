/*
 * Base for the app's fragments. It inflates the layout that getLayoutId names and keeps the
 * attaching context as an AppCompatActivity until detach. It also saves whether the fragment was
 * hidden, so the fragment can be hidden again when it is recreated. isDoubleClick gives a
 * one-second click filter.
 */
package com.ralmenix.lxj.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment {
    private AppCompatActivity hostActivity;

    protected long lastClickTime;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires an AppCompatActivity host; getHostActivity returns null after
        // onDetach.
        hostActivity = (AppCompatActivity) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        hostActivity = null;
    }

    protected abstract int getLayoutId();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only on recreation: the flag written in onSaveInstanceState is applied again through a
        // transaction, so a hidden fragment is not shown.
        if (null != savedInstanceState) {
            boolean isHidden = savedInstanceState.getBoolean("STATE_SAVE_IS_HIDDEN");
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            if (isHidden) {
                ft.hide(this);
            } else {
                ft.show(this);
            }
            ft.commit();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("STATE_SAVE_IS_HIDDEN", isHidden());
    }

    protected AppCompatActivity getHostActivity() {
        return hostActivity;
    }

    protected Context getHostContext() {
        return hostActivity;
    }

    public boolean isDoubleClick() {
        long currentTime = System.currentTimeMillis();
        long timeD = currentTime - lastClickTime;
        // lastClickTime changes only on accepted clicks, so the window counts from the last
        // accepted one. Clicks at 0, 600 and 1100 ms give false, true, false. A gap of 0 counts as
        // a new click.
        if (0 < timeD && timeD < 1000) {
            return true;
        }

        lastClickTime = currentTime;
        return false;
    }
}
