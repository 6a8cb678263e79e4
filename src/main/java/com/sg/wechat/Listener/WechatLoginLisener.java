package com.sg.wechat.Listener;

/**
 * WeChat login outcome, each carrying a status code and message.
 */
public interface WechatLoginLisener {
    void onSuccess(int code, String s);
    void onError(int code, String s);
}
