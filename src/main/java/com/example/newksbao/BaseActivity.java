/*
 * Base activity that tracks whether a network connection exists and reports changes to subclasses.
 * onCreate records the starting state in netStatic and registers a connectivity broadcast
 * receiver, and onDestroy unregisters it. Each broadcast recomputes the state and calls the empty
 * NetHandlerMsg hook only when the state differs from the stored value. Subclasses override the
 * hook and may also read netStatic directly.
 */
package com.example.newksbao;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.example.myapplication.BuildConfig;

/**
 * 监听网络状态，网络变化时回调 NetHandlerMsg
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * 1 有网络，0 无网络
     */
    protected int netStatic;

    /**
     * Broadcasts can arrive with no real change, so comparing with netStatic filters them out; the
     * field is updated before the hook runs, so the hook sees the new value.
     */
    private final BroadcastReceiver netReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int stat = crrNotNetState() ? 0 : 1;
            if (stat != netStatic) {
                netStatic = stat;
                NetHandlerMsg(stat);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Because the state is seeded before registering, a broadcast delivered right after
        // registration fires the hook only if the state really changed.
        netStatic = crrNotNetState() ? 0 : 1;
        registerReceiver(netReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(netReceiver);
        super.onDestroy();
    }

    /**
     * @return 当前没有网络连接时为true
     */
    public boolean crrNotNetState() {
        NetworkInfo info = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // A missing active network, as in airplane mode, and a network that is present but not
        // connected both count as no network.
        return info == null || !info.isConnected();
    }

    public String getAppVersion() {
        return BuildConfig.VERSION_NAME;
    }

    /**
     * 网络状态变化
     *
     * @param stat 1 有网络，0 无网络
     */
    protected void NetHandlerMsg(int stat) {
    }
}
