/*
 * Lets the user edit one alias. The launching intent's INFO string is split on commas into an id,
 * the current alias and a type, and the alias prefills the editor. The save button sends the id,
 * the new text and the type through HttpHelper.updateAliasName. The screen closes when the server
 * reports success; otherwise it toasts the server's error.
 */
package com.ralmenix.lxj.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.ralmenix.lxj.R;
import com.ralmenix.lxj.biz.http.HttpHelper;
import com.ralmenix.lxj.biz.httpkit.HttpHandler;
import com.ralmenix.lxj.biz.httpkit.contract.HttpResult;
import com.ralmenix.lxj.biz.utils.ViewTools;
import com.ralmenix.lxj.ui.activity.base.BaseTitleActivity;
import com.ralmenix.lxj.ui.widget.NoEmojiEditText;

public class ChangeAliasNameActvity extends BaseTitleActivity {

    NoEmojiEditText aliasEdit;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_alias_name;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("修改备注");
        aliasEdit = (NoEmojiEditText) findViewById(R.id.edt_editor);
        // INFO holds comma-separated values: id, current alias, type
        final String parts[] = getIntent().getStringExtra("INFO").split(",");
        // The literal text "null" means no alias: the editor is left empty with the cursor at 0.
        // For example "12,Home,1" shows Home with the cursor after its fourth character. INFO with
        // fewer than two parts throws here, and fewer than three throws on save.
        aliasEdit.setText(parts[1].equals("null") ? "" : parts[1]);
        aliasEdit.setSelection(parts[1].equals("null") ? 0 : parts[1].length());
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateAlias(parts[0], aliasEdit.getText().toString(), parts[2]);
            }
        });
    }

    private void updateAlias(String householdId, String alias, String type){
        // The empty string and "1" are fixed arguments sent on every call. The toast and finish
        // run only when the server reports success.
        new HttpHelper(this).updateAliasName(householdId, alias, "", type, "1", new HttpHandler.SuccessCallback() {
            @Override
            public void onHttpSuccess(HttpResult httpResult) {
                if(httpResult.isSuccess()){
                    ViewTools.toast("修改成功！");
                    finish();
                }else{
                    ViewTools.toast(httpResult.getError());
                }
            }
        });
    }
}
