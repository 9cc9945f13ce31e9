// Stand-in for the Aliyun player UI kit's NetWatchdog: watches connectivity broadcasts and reports wifi/mobile switches, loss and return of the network.
package com.aliyun.player.aliyunplayer.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

public class NetWatchdog {
    public interface NetChangeListener {
        void onWifiTo4G();

        void on4GToWifi();

        void onNetDisconnected();
    }

    public interface NetConnectedListener {
        void onReNetConnected(boolean isReconnect);

        void onNetUnConnected();
    }

    private final Context context;
    private NetChangeListener changeListener;
    private NetConnectedListener connectedListener;
    private boolean watching;
    private int lastType;
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            int type = type(), was = lastType;
            lastType = type;
            if (type == was) return;
            if (type == -1) {
                if (changeListener != null) changeListener.onNetDisconnected();
                if (connectedListener != null) connectedListener.onNetUnConnected();
                return;
            }
            if (was == -1 && connectedListener != null) connectedListener.onReNetConnected(true);
            if (changeListener == null) return;
            if (type == ConnectivityManager.TYPE_WIFI && was == ConnectivityManager.TYPE_MOBILE) changeListener.on4GToWifi();
            if (type == ConnectivityManager.TYPE_MOBILE && was == ConnectivityManager.TYPE_WIFI) changeListener.onWifiTo4G();
        }
    };

    public NetWatchdog(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setNetChangeListener(NetChangeListener l) {
        changeListener = l;
    }

    public void setNetConnectedListener(NetConnectedListener l) {
        connectedListener = l;
    }

    public void startWatch() {
        if (watching) return;
        watching = true;
        lastType = type();
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    public void stopWatch() {
        if (!watching) return;
        watching = false;
        context.unregisterReceiver(receiver);
    }

    private int type() {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected() ? info.getType() : -1;
    }
}
