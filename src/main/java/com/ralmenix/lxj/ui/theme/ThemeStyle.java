/*
 * Holds app-wide theme values: a primary color, drawable resource ids for the door buttons and
 * icons, the submit button and a switch, and a color list for submit text. A lazily created shared
 * instance serves these values, and setters replace them. A change reaches only code that reads
 * the value afterwards, as FaceAddActivity does each time it styles its submit button.
 */
package com.ralmenix.lxj.ui.theme;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;

import com.ralmenix.lxj.R;

public class ThemeStyle {

    private static ThemeStyle instance;

    /**
     * Created lazily on first call, without synchronization. The constructor is public too, so
     * other instances can exist, but only this one is shared.
     */
    public static ThemeStyle getInstance() {
        if (instance == null) instance = new ThemeStyle();
        return instance;
    }

    private int primaryColor;

    private int doubleDoorSelector;

    private int doorSelector;

    private int doorEnterIcon;

    private int doorOutIcon;

    private int doorOpenIcon;


    private int doorGuardOpenIcon;


    private int submitButtonSelector;

    private int switchSelector;

    private ColorStateList submitTextColor;

    /**
     * Defaults are a fixed primary color, bundled drawables and white submit text.
     * ColorStateList.valueOf gives white for every state.
     */
    public ThemeStyle() {
        primaryColor = Color.parseColor("#fc9153");
        doubleDoorSelector = R.drawable.ic_double_door_selector;
        doorSelector = R.drawable.ic_door_selector;
        doorEnterIcon = R.drawable.ic_door_enter;
        doorOutIcon = R.drawable.ic_door_out;
        doorOpenIcon = R.drawable.ic_door_open;
        doorGuardOpenIcon = R.drawable.ic_doorgurd_open;
        submitButtonSelector = R.drawable.btn_submit_selector;
        submitTextColor = ColorStateList.valueOf(Color.WHITE);
        switchSelector = R.drawable.chk_switch_selector;
    }

    public void setPrimaryColor(@ColorInt int primaryColor) {
        this.primaryColor = primaryColor;
    }

    public int getPrimaryColor() {
        return primaryColor;
    }

    public void setDoubleDoorSelector(@DrawableRes int doubleDoorSelector) {
        this.doubleDoorSelector = doubleDoorSelector;
    }

    public int getDoubleDoorSelector() {
        return doubleDoorSelector;
    }

    public void setDoorSelector(@DrawableRes int doorSelector) {
        this.doorSelector = doorSelector;
    }

    public int getDoorSelector() {
        return doorSelector;
    }

    /**
     * Sets the enter, out and open icons together; the guard-open icon has its own setter.
     */
    public void setDoorIcons(@DrawableRes int enterIcon, @DrawableRes int outIcon, @DrawableRes int openIcon) {
        doorEnterIcon = enterIcon;
        doorOutIcon = outIcon;
        doorOpenIcon = openIcon;
    }

    public int getDoorEnterIcon() {
        return doorEnterIcon;
    }

    public int getDoorOutIcon() {
        return doorOutIcon;
    }

    public int getDoorOpenIcon() {
        return doorOpenIcon;
    }


    public void setDoorGuardOpenIcon(@DrawableRes int guardOpenIcon) {
        this.doorGuardOpenIcon = guardOpenIcon;
    }

    public int getDoorGuardOpenIcon() {
        return doorGuardOpenIcon;
    }

    public int getSubmitButtonSelector() {
        return submitButtonSelector;
    }

    public void setSubmitButtonSelector(int submitButtonSelector) {
        this.submitButtonSelector = submitButtonSelector;
    }

    public ColorStateList getSubmitTextColor() {
        return submitTextColor;
    }

    public void setSubmitTextColor(ColorStateList submitTextColor) {
        this.submitTextColor = submitTextColor;
    }

    public int getSwitchSelector() {
        return switchSelector;
    }

    public void setSwitchSelector(int switchSelector) {
        this.switchSelector = switchSelector;
    }
}
