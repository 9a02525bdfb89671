/*
 * Stores itself in a static for ConnectivityReceiver.isConnected and registers a
 * ConnectivityReceiver for connectivity broadcasts at startup. setConnectivityListener replaces
 * the receiver's single static listener.
 */
package com.lorlalin.wifipass.f_util;

import android.app.Application;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

/**
 * The app's application: registers the connectivity receiver and hands it its listener.
 */
public class MyApplication extends Application {

    private static MyApplication mInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before registering, so a broadcast handled by the new receiver can already reach
        // getInstance.
        mInstance = this;
        registerReceiver(new ConnectivityReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static synchronized MyApplication getInstance() {
        return mInstance;
    }

    public void setConnectivityListener(ConnectivityReceiver.ConnectivityReceiverListener listener) {
        ConnectivityReceiver.connectivityReceiverListener = listener;
    }
}
