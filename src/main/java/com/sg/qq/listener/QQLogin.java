package com.sg.qq.listener;

import android.app.Activity;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * Hands the QQ SDK's login answer on to a QQLoginLisener: the response as JSON text with 200, an
 * error with its own code, a cancel with 500.
 */
public class QQLogin implements IUiListener {
    private QQLoginLisener qqLoginLisener;

    public QQLogin(Activity mActivity, QQLoginLisener qqLoginLisener) {
        this.qqLoginLisener = qqLoginLisener;
    }

    @Override
    public void onComplete(Object response) {
        qqLoginLisener.onSuccess(200, response.toString());
    }

    @Override
    public void onError(UiError uiError) {
        qqLoginLisener.onError(uiError.errorCode, uiError.errorMessage);
    }

    @Override
    public void onCancel() {
        qqLoginLisener.onError(500, "用户取消登录");
    }
}
