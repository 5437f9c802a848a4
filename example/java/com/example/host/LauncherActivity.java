/*
 * Builds the launcher screen in code: three sign-in fields, a Sign in button, a result line, and
 * one button for each ViewType, all inside a scrolling column. Sign in passes the field texts to
 * HoriLxjClient.startLogin, and the callback writes the outcome to the result line. Each screen
 * button hands its ViewType to ViewController.
 */
package com.example.host;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralmenix.lxj.biz.HoriLxjClient;
import com.ralmenix.lxj.biz.http.listener.HttpRequstCallBack;
import com.ralmenix.lxj.ui.ViewController;

/**
 * The host app's launcher: the three sign-in fields of HoriLxjClient.startLogin and one button
 * per screen of ViewController.
 */
public class LauncherActivity extends Activity {

    /**
     * These fields are package-private so HostAppRun can fill them and read the result directly.
     */
    EditText userId;
    EditText userName;
    EditText userPhone;
    /**
     * Empty until a sign-in callback runs; HostAppRun waits for text to appear here.
     */
    TextView result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        userId = field(root, "User id");
        userName = field(root, "User name");
        userPhone = field(root, "User phone");
        Button login = new Button(this);
        login.setText("Sign in");
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn();
            }
        });
        root.addView(login);
        result = new TextView(this);
        root.addView(result);
        // Each button's text is the enum constant's name, which HostAppRun uses to find the
        // button.
        for (final ViewController.ViewType type : ViewController.ViewType.values()) {
            Button open = new Button(this);
            open.setText(type.name());
            open.setTag(type);
            open.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewController.getInstance().startActivity(LauncherActivity.this, type);
                }
            });
            root.addView(open);
        }
        // The ScrollView wraps the column so every button stays reachable when they do not all fit
        // on the screen.
        ScrollView scroll = new ScrollView(this);
        scroll.addView(root);
        setContentView(scroll);
    }

    /**
     * Adds an empty EditText with the given hint to the column and returns it.
     */
    private EditText field(LinearLayout root, String hint) {
        EditText edit = new EditText(this);
        edit.setHint(hint);
        root.addView(edit);
        return edit;
    }

    private void signIn() {
        // Fields left blank are passed as empty strings, not null.
        HoriLxjClient.startLogin(this, userId.getText().toString(), userName.getText().toString(),
                userPhone.getText().toString(), new HttpRequstCallBack() {
                    @Override
                    public void onSuccess() {
                        result.setText("Signed in");
                    }

                    @Override
                    public void onFailure(String message) {
                        result.setText("Sign-in failed: " + message);
                    }
                });
    }
}
