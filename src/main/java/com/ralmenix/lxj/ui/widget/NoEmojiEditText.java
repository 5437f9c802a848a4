/*
 * Edit text that blocks characters outside allowed code ranges, mainly emoji. A TextWatcher
 * records the selection end and the old text before each change; when a change adds two or more
 * characters and that span holds a rejected character, onTextChanged restores the old text, with
 * isResetting marking the nested callback that setText causes. afterTextChanged then checks the
 * changed span again and deletes it if it still holds one. The static containsEmoji shows a toast
 * through the application context kept by the last constructed instance.
 */
package com.ralmenix.lxj.ui.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.Toast;

public class NoEmojiEditText extends AppCompatEditText {

    /**
     * Set just before the restoring setText and cleared by the onTextChanged call that setText
     * triggers, so the restored text isn't checked by that branch.
     */
    private boolean isResetting;
    private String lastText;
    /**
     * Static, so shared by every instance; afterTextChanged reads whichever value was written
     * last.
     */
    private static int changeStart = 0;
    /**
     * Count of characters after the changed span: inserting XY into abcd at 2 gives abXYcd, start
     * 2, count 2, tail 6 - 2 - 2 = 2, so afterTextChanged checks the span 2 to 4.
     */
    private int changeTail;
    private int cursorPos;

    private static Context appContext;

    private static  String tag = "ContainsEmojiEditText";

    public NoEmojiEditText(Context context) {
        super(context);
        init(context);
    }

    public NoEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NoEmojiEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context){
        // appContext is static, so every new instance replaces it; the application context is kept,
        // not the screen's.
        appContext = context.getApplicationContext();
        changeStart = 0;

        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (!isResetting) {
                    // Selection end before the edit, used as the place where the new characters
                    // start.
                    cursorPos = getSelectionEnd();
                    // 这里用s.toString()而不直接用s，是因为s在onTextChanged方法中会发生改变
                    lastText = s.toString();
                }
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                changeStart = start;
                changeTail = s.length() - start - count;
                Log.v(tag, "onTextChanged "+"count="+count);

                if (!isResetting) {

                    Log.v(tag, "resetText == false");
                    if (count >= 2) {//表情符号的字符长度最小为2
                        Log.v(tag, "   start="+start+" before="+before+" count="+count+" CharSequence.length="+s.length()+" cursorPos="+cursorPos);

                        // Keeps the subSequence inside the new text; with cursor 2 and two
                        // characters pasted into a two-character text, 2 + 2 = 4 fits.
                        if (cursorPos + count <= s.length()){
                            Log.v(tag, "cursorPos + count <= s.length()");
                            if(containsEmoji(s.subSequence(cursorPos, cursorPos + count).toString())) {
                                Log.v(tag, "containsEmoji(input.toString())");
                                isResetting = true;
                                // setText runs the watcher again before returning, which is why
                                // isResetting is set first.
                                setText(lastText);
                                CharSequence text = getText();
                                if (text instanceof Spannable) {
                                    Log.v(tag, "text instanceof Spannable");
                                    Spannable spanText = (Spannable) text;
                                    // The cursor goes to the end of the restored text, not back to
                                    // cursorPos.
                                    Selection.setSelection(spanText, text.length());
                                }
                            }
                        }
                    }
                } else {
                    // 上面的setText(lastText)执行时会进入该方法，直接设为false
                    isResetting = false;
                    Log.v(tag, "resetText == true");
                }

            }
            @Override
            public void afterTextChanged(Editable editable) {
                // 重新检查本次变化的内容（其后的原有文字不动）
                CharSequence newInput = editable.subSequence(changeStart, editable.length() - changeTail);
                // A pure deletion gives an empty span, which containsEmoji reports as false, so
                // deletions are not undone here.
                if(containsEmoji(newInput.toString())){
                    editable.delete(changeStart, editable.length() - changeTail);//删除
                    CharSequence text = getText();
                    if (text instanceof Spannable) {
                        Log.v(tag, "text instanceof Spannable");
                        Spannable spanText = (Spannable) text;
                        Selection.setSelection(spanText, text.length());
                    }
                }

            }
        });
    }

    /**
     * Returns true at the first char that isAllowedCharacter rejects, and toasts on every such call.
     * An empty string returns false.
     */
    public static boolean containsEmoji(String source) {
        int len = source.length();
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);
            // The toast uses the static appContext, so at least one instance must have been
            // created before this runs.
            if (!isAllowedCharacter(codePoint)) {
                //如果不能匹配，则该字符是Emoji表情
                Toast.makeText(appContext,"不能输入表情",Toast.LENGTH_SHORT).show();

                return true;
            }
        }
        return false;
    }

    /**
     * char is 16-bit, so a character beyond 0xFFFF arrives as two surrogate chars in 0xD800 to
     * 0xDFFF; these match no branch and return false, which is how most emoji are caught. Values
     * below 0x20 other than the four listed, and 0xFFFE and 0xFFFF, are also rejected.
     */
    private static boolean isAllowedCharacter(char codePoint) {
        Log.v(tag, "--isEmojiCharacter-- "+codePoint);

        if (codePoint == 0x0) {
            Log.v(tag, "  codePoint == 0x0");
            return true;
        } else if (codePoint == 0x9) {
            Log.v(tag, "  codePoint == 0x9");
            return true;
        } else if (codePoint == 0xA) {
            Log.v(tag, "  codePoint == 0xA");
            return true;
        } else if (codePoint == 0xD) {
            Log.v(tag, "  codePoint == 0xD");
            return true;
        } else if ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) {
            Log.v(tag, "  (codePoint >= 0x20) && (codePoint <= 0xD7FF)");
            //过滤GBK输入法特殊符号
            if (codePoint == 0x263A || codePoint == 0x2639 || codePoint == 0x263B) {
                Log.v(tag, "  GBK特殊表情");
                return false;
            }

            return true;
        } else if ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) {
            Log.v(tag, "  (codePoint >= 0xE000) && (codePoint <= 0xFFFD)");
            return true;
        } else if ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF)) {
            Log.v(tag, "  (codePoint >= 0x10000) && (codePoint <= 0x10FFFF)");
            return true;
        }
        return false;
    }
}
