/*
 * Watches connectivity broadcasts and keeps the SIP session in step with the network. On each
 * change, checkNetwork tells the optional listener whether a network is usable, logs out of SIP
 * when the network goes away and logs in from config when it comes back. Creating the shared
 * instance registers the receiver; release unregisters it and drops the instance, so the next
 * getInstance registers again.
 */
package com.ralmenix.vdoor.notify;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ralmenix.vdoor.VdoorKit;
import com.ralmenix.vdoor.util.VdLog;

public class NetworkMonitor {

    private static NetworkMonitor instance;

    /**
     * Starts as true, so the first check logs out when no network is found but never logs in.
     */
    private volatile boolean connected = true;

    /**
     * Static so that release can unregister it; each new instance overwrites it with its own
     * receiver.
     */
    private static BroadcastReceiver receiver;

    NetworkListener listener;

    public static NetworkMonitor getInstance(){
        if(instance == null){
            instance = new NetworkMonitor();
        }
        return instance;
    }

    public static void release(){
        if(receiver != null){
            VdoorKit.client().unregisterReceiver(receiver);
            receiver = null;
        }
        instance = null;
    }

    public NetworkMonitor(){
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onConnectivityChanged(intent);
            }
        };

        Context context = VdoorKit.client();
        context.registerReceiver(receiver, filter);
    }

    private void onConnectivityChanged(Intent intent){
        String action = intent.getAction();
        if(ConnectivityManager.CONNECTIVITY_ACTION.equals(action)){
            VdLog.d("CONNECTIVITY_ACTION received.");

            checkNetwork();
        }
    }

    public void checkNetwork(){
        Context context = VdoorKit.client();
        ConnectivityManager connMng = ((ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE));
        NetworkInfo info = connMng.getActiveNetworkInfo();
        if(listener != null)
            listener.onNetworkChanged(info != null && info.isAvailable());
        if(info != null && info.isAvailable()){
            VdLog.i("network is active");
            // Login and logout run only on a transition: going from inactive to active triggers
            // one login, and later active checks do nothing.
            if(!connected){
                VdLog.i("login sip...");
                SipManager.loginFromConfig();
            }
            connected = true;
        }
        else{
            VdLog.i("network is inactive");
            if(connected){
                VdLog.i("loginOut sip...");
                SipManager.logout();
            }
            connected = false;
        }
    }

    public void setListener(NetworkListener listener) {
        this.listener = listener;
    }

    public interface NetworkListener {
        void onNetworkChanged(boolean active);
    }
}
