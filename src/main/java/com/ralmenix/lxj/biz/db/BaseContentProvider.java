/*
 * Base for content providers that throttle change notifications for a URI and log tag supplied by
 * the subclass, sending each one at once or deferring it on a Handler.
 */
package com.ralmenix.lxj.biz.db;

import android.content.ContentProvider;
import android.net.Uri;
import android.os.Handler;

import com.ralmenix.lxj.biz.utils.log.LogKit;

public abstract class BaseContentProvider extends ContentProvider {

    abstract String getTag();

    abstract Uri getContentUri();

    protected Runnable mNotifyChange = new Runnable() {
        @Override
        public void run() {
            LogKit.d(getTag(), "notifying change");
            getContext().getContentResolver().notifyChange(getContentUri(), null);
        }
    };

    protected Handler mNotifyHandler = new Handler();

    long last_notify = 0;

    /**
     * The gap is measured from the previous call, not the previous notify, and the very first call
     * always defers because last_notify is still 0. E.g. calls at T, T+100 and T+1000 ms notify
     * once at T+300, since the second call cancels and reposts the 200 ms delay, and once
     * immediately at T+1000.
     */
    protected void notifyChange() {
        synchronized (mLock) {
            mNotifyHandler.removeCallbacks(mNotifyChange);
            long now = System.currentTimeMillis();
            if (last_notify > 0 && now > last_notify + 500) {
                // More than 500ms since the last notify: notify right away.
                mNotifyChange.run();
            } else {
                // Otherwise coalesce the notifications with a short delay.
                mNotifyHandler.postDelayed(mNotifyChange, 200);
            }
            last_notify = now;
        }
    }

    private Object mLock = new Object();
}
