package com.example.host;

import android.app.Application;

import com.ralmenix.lxj.biz.HoriLxjClient;

/**
 * The host app's part: start the SDK against the resident platform given by the system
 * properties platform.host and platform.port (the platform stand-in by default).
 */
public class HostApp extends Application {

    /**
     * HostAppRun uses the same default for its PlatformServer, so the app and the server meet on
     * 8090 unless platform.port is set.
     */
    public static final String DEFAULT_PORT = "8090";

    @Override
    public void onCreate() {
        super.onCreate();
        HoriLxjClient.init(this, System.getProperty("platform.host", "127.0.0.1"),
                System.getProperty("platform.port", DEFAULT_PORT));
    }
}
