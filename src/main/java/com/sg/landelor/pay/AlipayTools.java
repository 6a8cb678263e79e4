package com.sg.landelor.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * Pays with the Alipay SDK off the UI thread, since payV2 blocks, and posts the result map to the
 * handler with what = 1.
 */
public class AlipayTools {
    private static final int SDK_PAY_FLAG = 1;
    private static AlipayTools mInstance;

    public static AlipayTools getInstance() {
        if (mInstance == null) {
            mInstance = new AlipayTools();
        }
        return mInstance;
    }

    public void startAlipay(final Activity mActivity, final Handler mHandler, final String orderInfo) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(mActivity);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        }).start();
    }
}
