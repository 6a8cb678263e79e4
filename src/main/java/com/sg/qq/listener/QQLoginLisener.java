/*
 * Callback pair reporting a QQ login outcome as a code and message.
 */
package com.sg.qq.listener;

public interface QQLoginLisener {
    void onSuccess(int code,String msg);
    void onError(int code,String msg);
}
