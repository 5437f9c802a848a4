/*
 * A button that runs a 60-second countdown on a Handler after a verification-code request.
 * requestSendVerifyNumber starts the countdown and notifies the listener. The runnable relabels
 * and disables the button every second, and resetCounter re-enables it and restores the count for
 * the next request.
 */
package com.qh.fw.base.widgets;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import base.libaray.R;

public class WhiteVerifyButton extends AppCompatButton {
    private int mCount = 60;
    private Handler mHandler;
    private OnVerifyBtnClick mOnVerifyBtnClick;
    public WhiteVerifyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("获取验证码");
        mHandler=new Handler();
    }
    public void requestSendVerifyNumber(){
        // The first tick is only posted, so it runs on a later message-loop pass, after the
        // listener's onClick has returned.
        mHandler.postDelayed(countDown, 0);
        if(mOnVerifyBtnClick!=null){
            mOnVerifyBtnClick.onClick();
        }
    }
    private Runnable countDown = new Runnable() {
        @Override
        public void run() {
            setText( mCount+"s ");
            setBackground(getResources().getDrawable(R.drawable.shape_corners_2_solid_gray1));
            setTextColor(getResources().getColor(R.color.white));
            setEnabled(false);
            // Trace: ticks show "60s" down to "1s" one second apart. The tick that finds mCount at
            // 0 sets "0s" and then calls resetCounter in the same pass, so the retry label
            // replaces it about 60 seconds after the start.
            if(mCount>0){
                mCount--;
                mHandler.postDelayed(this, 1000);
            }else{
                resetCounter();
            }
        }

    };
    /**
     * 重置计时器
     */
    void resetCounter(String... message) {
        setEnabled(true);
        // The varargs let callers pass a custom label; with no argument or an empty first one, the
        // default retry text is used.
        if( message.length==0   || "".equals(message[0])){
            setText("重获验证码");
        }else{
            setText(  message[0]);
        }
        setBackground(null);
        setTextColor(getResources().getColor(R.color.white));
        // Restoring the count makes the next request start again from 60.
        mCount = 60;
    }

    void removeRunnable(){
        // Only drops pending ticks; it does not re-enable the button or restore its label or
        // count.
        mHandler.removeCallbacks(countDown);
    }

    public void setOnVerifyBtnClick(OnVerifyBtnClick onVerifyBtnClick){
        this.mOnVerifyBtnClick =onVerifyBtnClick;
    }
    public interface OnVerifyBtnClick{
        void onClick();
    }
}
