package com.sg.welrevio.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.sg.wechat.WechatSDK;

/**
 * WeChat answers a login here; WechatSDK handles the answer.
 */
public class WXEntryActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WechatSDK.getApi(this).handleIntent(getIntent(), WechatSDK.getInstance());
        finish();
    }
}
