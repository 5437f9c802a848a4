/*
 * Builds every screen's root in code: a vertical LinearLayout holding a toolbar styled from the
 * TitleBarStyle singleton, with the subclass layout inflated below it and set as content here. The
 * title shows in a TextView centred in the toolbar, because the action bar's own title is turned
 * off. setTitle(String) and the getters work only after this onCreate has run.
 */
package com.ralmenix.lxj.ui.activity.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmenix.lxj.ui.theme.TitleBarStyle;

/**
 * Puts a toolbar, styled from TitleBarStyle, above the layout of getLayoutId(). The toolbar is the
 * support action bar, so menus come from onCreateOptionsMenu; its back icon finishes the screen.
 */
public abstract class BaseTitleActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private TextView toolbarTextView;

    /**
     * Resource inflated under the toolbar during onCreate, before any subclass code that follows
     * super.onCreate.
     */
    protected abstract int getLayoutId();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TitleBarStyle style = TitleBarStyle.getInstance();
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        toolbar = new Toolbar(this);
        toolbar.setBackgroundColor(style.getBackgroundColor());
        toolbarTextView = new TextView(this);
        toolbarTextView.setTextColor(style.getTextColor());
        // The style's size is read as sp.
        toolbarTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, style.getTextSize());
        toolbarTextView.setSingleLine(true);
        toolbar.addView(toolbarTextView, new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // The toolbar height is style.getHeight() in pixels, because LayoutParams take pixels.
        root.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, style.getHeight()));
        // attachToRoot true adds the inflated layout to root with LinearLayout params, below the
        // toolbar.
        getLayoutInflater().inflate(getLayoutId(), root, true);
        setContentView(root);

        // The activity theme must not supply its own action bar, or setSupportActionBar throws.
        setSupportActionBar(toolbar);
        // Hides the built-in title so that only toolbarTextView shows text.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(style.getBackIcon());
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Fragments ask through their activity, so the answers are handed on to them.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every fragment receives every result, so each must ignore request codes it did not
        // issue.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * This overloads rather than overrides Activity.setTitle: a String argument lands here and
     * fills the toolbar text, while a CharSequence or resource id sets the framework title, which
     * is hidden.
     */
    public void setTitle(String title) {
        toolbarTextView.setText(title);
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public TextView getToolbarTextView() {
        return toolbarTextView;
    }
}
