// Stand-in for the U8 channel SDK (a host framework that loads each channel's plugins; no registry serves it): the channel's user plugin. Each call logs one line.
package com.u8.sdk.plugin;

import android.util.Log;

public class U8User {
    private static final String TAG = "U8User";
    private static U8User instance;

    public static U8User getInstance() {
        if (instance == null) {
            instance = new U8User();
        }
        return instance;
    }

    public void login() {
        Log.i(TAG, "login");
    }

    public void login(String extraParams) {
        Log.i(TAG, "login " + extraParams);
    }

    public void exit() {
        Log.i(TAG, "exit");
    }

    // The stand-in channel has no extra function.
    public boolean isSupport(String func) {
        Log.i(TAG, "isSupport " + func);
        return false;
    }
}
