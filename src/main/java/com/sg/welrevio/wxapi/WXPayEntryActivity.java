package com.sg.welrevio.wxapi;

/**
 * WeChat answers a payment here, handled as WXEntryActivity handles a login.
 */
public class WXPayEntryActivity extends WXEntryActivity {
}
