package com.sg.wechat.Listener;

/**
 * WeChat pay outcome, each carrying a status code and message.
 */
public interface WechatPayLisener {
    void onSuccess(int code, String s);
    void onError(int code, String s);
}
