// Stand-in for the U8 channel SDK (a host framework that loads each channel's plugins; no registry serves it): the channel's push plugin. Each call logs one line.
package com.u8.sdk.plugin;

import android.util.Log;

import java.util.Set;

public class U8Push {
    private static final String TAG = "U8Push";
    private static U8Push instance;

    public static U8Push getInstance() {
        if (instance == null) {
            instance = new U8Push();
        }
        return instance;
    }

    public void addTags(String tag) {
        Log.i(TAG, "addTags " + tag);
    }

    public void addTags(String tag, Set<String> tags) {
        Log.i(TAG, "addTags " + tag + " " + tags);
    }

    public void removeTags(String tag) {
        Log.i(TAG, "removeTags " + tag);
    }

    public void removeTags(String tag, Set<String> tags) {
        Log.i(TAG, "removeTags " + tag + " " + tags);
    }

    public void bindAccount(String account) {
        Log.i(TAG, "bindAccount " + account);
    }

    public void appendAccount(String account) {
        Log.i(TAG, "appendAccount " + account);
    }

    public void delAccount(String account) {
        Log.i(TAG, "delAccount " + account);
    }

    public void unregisterPush() {
        Log.i(TAG, "unregisterPush");
    }
}
