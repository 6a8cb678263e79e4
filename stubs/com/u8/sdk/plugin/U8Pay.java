// Stand-in for the U8 channel SDK (a host framework that loads each channel's plugins; no registry serves it): the channel's pay plugin. Each call logs one line;
// it never reports a payment (billing stand-in: unpaid).
package com.u8.sdk.plugin;

import android.util.Log;

import com.u8.sdk.PayParams;

public class U8Pay {
    private static final String TAG = "U8Pay";
    private static U8Pay instance;

    public static U8Pay getInstance() {
        if (instance == null) {
            instance = new U8Pay();
        }
        return instance;
    }

    public void pay(PayParams params) {
        Log.i(TAG, "pay " + params);
    }

    public void deliverProduct(String orderInfo) {
        Log.i(TAG, "deliverProduct " + orderInfo);
    }

    public void getProductList(String productsList) {
        Log.i(TAG, "getProductList " + productsList);
    }
}
