// Stand-in for the U8 channel SDK (a host framework that loads each channel's plugins; no registry serves it): the core. init reads the SDK
// params from the host app's manifest meta-data; onResult hands a result to the game's listener.
// The lifecycle calls have no channel to reach here: each logs one line naming itself.
package com.u8.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

public class U8SDK {
    private static final String TAG = "U8SDK";
    private static U8SDK instance;
    private SDKParams sdkParams = new SDKParams(new Bundle());
    private IU8SDKListener listener;

    public static U8SDK getInstance() {
        if (instance == null) {
            instance = new U8SDK();
        }
        return instance;
    }

    public void init(Activity context) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            sdkParams = new SDKParams(metaData == null ? new Bundle() : metaData);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "init: no application info", e);
        }
        Log.i(TAG, "init");
    }

    public SDKParams getSDKParams() {
        return sdkParams;
    }

    public void setSDKListener(IU8SDKListener listener) {
        this.listener = listener;
    }

    public void onResult(int code, String msg) {
        if (listener != null) {
            listener.onResult(code, msg);
        }
    }

    public void onCreate() {
        Log.i(TAG, "onCreate");
    }

    public void onStart() {
        Log.i(TAG, "onStart");
    }

    public void onResume() {
        Log.i(TAG, "onResume");
    }

    public void onPause() {
        Log.i(TAG, "onPause");
    }

    public void onStop() {
        Log.i(TAG, "onStop");
    }

    public void onDestroy() {
        Log.i(TAG, "onDestroy");
    }

    public void onNewIntent(Intent intent) {
        Log.i(TAG, "onNewIntent " + intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult " + requestCode + " " + resultCode);
    }

    public void onBackPressed() {
        Log.i(TAG, "onBackPressed");
    }

    public void onAppAttachBaseContext(Application app, Context base) {
        Log.i(TAG, "onAppAttachBaseContext");
    }
}
