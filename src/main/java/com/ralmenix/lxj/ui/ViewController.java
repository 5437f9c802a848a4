/*
 * Maps a ViewType either to launching its Activity or to building its fragment, and forwards
 * appearance settings to the shared TitleBarStyle and ThemeStyle singletons and notification icons
 * to HoriVdoorClient. No per-screen state is kept here: every setter only stores a value in one of
 * those singletons, so the change is seen by whatever code later reads that singleton.
 */
package com.ralmenix.lxj.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;

import com.ralmenix.lxj.biz.utils.PmnDeviceController;
import com.ralmenix.lxj.ui.theme.TitleBarStyle;
import com.ralmenix.lxj.ui.theme.ThemeStyle;
import com.ralmenix.lxj.ui.activity.AlternatePhoneActivity;
import com.ralmenix.lxj.ui.activity.FaceManagerActivity;
import com.ralmenix.lxj.ui.activity.FamilyMachineActivity;
import com.ralmenix.lxj.ui.activity.ForbidenSettingsActivity;
import com.ralmenix.lxj.ui.activity.HouseholdManagerActivity;
import com.ralmenix.lxj.ui.activity.HousingManagerActivity;
import com.ralmenix.lxj.ui.activity.MonitoringActivity;
import com.ralmenix.lxj.ui.activity.OpenDoorActivity;
import com.ralmenix.lxj.ui.activity.SelectAreaActivity;
import com.ralmenix.lxj.ui.activity.TalkbackRecordActivity;
import com.ralmenix.lxj.ui.fragment.AlternatePhoneAddFragment;
import com.ralmenix.lxj.ui.fragment.BaseFragment;
import com.ralmenix.lxj.ui.fragment.FamilyMachineFragment;
import com.ralmenix.lxj.ui.fragment.ForbidenSettingsFragment;
import com.ralmenix.lxj.ui.fragment.HouseholdManagerFragment;
import com.ralmenix.lxj.ui.fragment.HousingManagerFragment;
import com.ralmenix.lxj.ui.fragment.MonitoringFragment;
import com.ralmenix.lxj.ui.fragment.OpenDoorFragment;
import com.ralmenix.lxj.ui.fragment.SelectRoomFragment;
import com.ralmenix.lxj.ui.fragment.TalkbackRecordFragment;
import com.ralmenix.vdoor.client.HoriVdoorClient;

public class ViewController {
    /**
     * Created on the first getInstance call and kept in this static field from then on.
     */
    private static ViewController instance;

    /**
     * Returns the same object on every call after the first, so all callers share one controller.
     */
    public static ViewController getInstance() {
        if (instance == null) {
            instance = new ViewController();
        }
        return instance;
    }


    /**
     * Every case except CALL_PMN only sets the target Activity class and then falls through to the
     * single context.startActivity call after the switch.
     */
    public void startActivity(Context context, @NonNull ViewType type) {
        Intent intent = new Intent();
        switch (type) {
            case OPEN_DOOR:
                intent.setClass(context, OpenDoorActivity.class);
                break;
            case SELECT_AREA:
                intent.setClass(context, SelectAreaActivity.class);
                break;
            case MONITORING:
                intent.setClass(context, MonitoringActivity.class);
                break;
            case FORBIDEN_SETTINGS:
                intent.setClass(context, ForbidenSettingsActivity.class);
                break;
            case HOUSING_MANAGER:
                intent.setClass(context, HousingManagerActivity.class);
                break;
            case HOUSEHOLD_MANAGER:
                intent.setClass(context, HouseholdManagerActivity.class);
                break;
            case ALTERNATE_PHONE:
                intent.setClass(context, AlternatePhoneActivity.class);
                break;
            case TALKBACK_RECORD:
                intent.setClass(context, TalkbackRecordActivity.class);
                break;
            case FAMILY_MACHINE:
                intent.setClass(context, FamilyMachineActivity.class);
                break;
            case FACE_MANAGER:
                intent.setClass(context, FaceManagerActivity.class);
                break;
            // CALL_PMN opens no screen of its own. It returns early so the empty intent is never
            // started, and it casts context to Activity, so a non-Activity context here throws
            // ClassCastException.
            case CALL_PMN:
                PmnDeviceController.makeCallPmn((Activity) context);
                return;
        }
        context.startActivity(intent);
    }

    /**
     * Unlike startActivity, FACE_MANAGER and CALL_PMN have no case here and reach default, so
     * callers get null for them. SELECT_AREA builds a SelectRoomFragment, and ALTERNATE_PHONE
     * builds an AlternatePhoneAddFragment.
     */
    public BaseFragment createFragment(@NonNull ViewType type) {
        switch (type) {
            case OPEN_DOOR:
                return new OpenDoorFragment();
            case SELECT_AREA:
                return new SelectRoomFragment();
            case MONITORING:
                return new MonitoringFragment();
            case FORBIDEN_SETTINGS:
                return new ForbidenSettingsFragment();
            case HOUSING_MANAGER:
                return new HousingManagerFragment();
            case HOUSEHOLD_MANAGER:
                return new HouseholdManagerFragment();
            case ALTERNATE_PHONE:
                return new AlternatePhoneAddFragment();
            case TALKBACK_RECORD:
                // TalkbackRecordFragment is the only fragment given arguments. It receives a
                // Bundle whose int "type" is 0, attached before the fragment is returned.
                BaseFragment fragment = new TalkbackRecordFragment();
                Bundle args = new Bundle();
                args.putInt("type", 0);
                fragment.setArguments(args);
                return fragment;
            case FAMILY_MACHINE:
                return new FamilyMachineFragment();
            default:
                return null;
        }
    }

    /**
     * Uses one resource id as both icons, so the large and small notification icons end up the
     * same.
     */
    public void setNotifiCationIcon(int id) {
        HoriVdoorClient.setNotifiCationIcon(id, id);
    }

    /**
     * The arguments change places on the way through: smallIcon is passed first and largeIcon
     * second to HoriVdoorClient.setNotifiCationIcon.
     */
    public void setNotifiCationIcon(int largeIcon, int smallIcon) {
        HoriVdoorClient.setNotifiCationIcon(smallIcon, largeIcon);
    }

    /**
     * These title bar setters write into the shared TitleBarStyle singleton, so one call affects
     * every screen that reads that style.
     */
    public void setTitleTextColor(@ColorInt int color) {
        TitleBarStyle.getInstance().setTextColor(color);
    }

    public void setTitleTextSize(float textSize) {
        TitleBarStyle.getInstance().setTextSize(textSize);
    }

    public void setToolbarBackIcon(int icon) {
        TitleBarStyle.getInstance().setBackIcon(icon);
    }

    public void setToolbarColor(@ColorInt int color) {
        TitleBarStyle.getInstance().setBackgroundColor(color);
    }

    public void setToolbarHeight(int height) {
        TitleBarStyle.getInstance().setHeight(height);
    }

    /**
     * This and the following setters store their values in the shared ThemeStyle singleton, in the
     * same way as the title bar setters.
     */
    public void setMainColor(@ColorInt int color) {
        ThemeStyle.getInstance().setPrimaryColor(color);
    }

    public void setDoubleDoorIcon(@DrawableRes int resid) {
        ThemeStyle.getInstance().setDoubleDoorSelector(resid);
    }

    public void setSingleDoorIcon(@DrawableRes int resid) {
        ThemeStyle.getInstance().setDoorSelector(resid);
    }

    /**
     * Sets the three door dialog drawables in one call, in this order: the selector, then the open
     * icon, then the close icon.
     */
    public void setDialogDoorIcon(@DrawableRes int selector, @DrawableRes int open, @DrawableRes int close) {
        ThemeStyle.getInstance().setDoorIcons(selector, open, close);
    }

    public void setMonitorIcon(@DrawableRes int open) {
        ThemeStyle.getInstance().setDoorGuardOpenIcon(open);
    }

    public void setSubmitBtnBackgroud(int selector) {
        ThemeStyle.getInstance().setSubmitButtonSelector(selector);
    }

    public void setSubmitBtnTextColor(ColorStateList colors) {
        ThemeStyle.getInstance().setSubmitTextColor(colors);
    }

    /**
     * ColorStateList.valueOf makes a list that uses this one color for every state, and this
     * method then delegates to the ColorStateList overload.
     */
    public void setSubmitBtnTextColor(int color) {
        setSubmitBtnTextColor(ColorStateList.valueOf(color));
    }

    public void setSwithcIconSelector(int selector) {
        ThemeStyle.getInstance().setSwitchSelector(selector);
    }

    /**
     * Keys for both startActivity and createFragment. A new value with no case in startActivity
     * would pass an empty Intent to context.startActivity, and one with no case in createFragment
     * returns null.
     */
    public enum ViewType {
        OPEN_DOOR, SELECT_AREA, MONITORING, FORBIDEN_SETTINGS, HOUSING_MANAGER, HOUSEHOLD_MANAGER, ALTERNATE_PHONE, TALKBACK_RECORD, FAMILY_MACHINE, FACE_MANAGER, CALL_PMN
    }
}
