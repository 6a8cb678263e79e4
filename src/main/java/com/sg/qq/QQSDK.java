/*
 * Runs QQ login through one shared Tencent client. init stores the app id in a static field, and
 * the first doQQLogin builds the client from it, so init must come first; a later id change does
 * not rebuild an existing client. Each login wraps the caller's listener in a new QQLogin, which
 * is handed both to the login call and to onActivityResult. onActivityResult forwards results only
 * once the client exists.
 */
package com.sg.qq;

import android.app.Activity;
import android.content.Intent;

import com.sg.qq.listener.QQLogin;
import com.sg.qq.listener.QQLoginLisener;
import com.tencent.tauth.Tencent;

public class QQSDK {
    public static QQSDK mInstance;
    public static Tencent mTencent;
    private QQLogin qqLogin;
    public static String qq_appid = "";
    private String TAG = "QQSDK++";

    public static QQSDK getInstance() {
        if (mInstance == null) {
            mInstance = new QQSDK();
        }
        return mInstance;
    }

    public void doQQLogin(final Activity mActivity, QQLoginLisener qqLoginLisener) {
        if (mTencent == null) {
            mTencent = Tencent.createInstance(qq_appid, mActivity.getApplicationContext());//APP_ID
        }
        qqLogin = new QQLogin(mActivity, qqLoginLisener);
        // An existing session is logged out before starting a fresh login
        if (mTencent.isSessionValid())
        {
            mTencent.logout(mActivity);
            qqlogin(mActivity);
        } else {
            qqlogin(mActivity);
        }
    }

    private void qqlogin(Activity mActivity)
    {
        mTencent.login(mActivity, "all", qqLogin);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mTencent != null) {
            Tencent.onActivityResultData(requestCode, resultCode, data, qqLogin);
        }
    }

    public void init(String qq_appid) {
        QQSDK.qq_appid = qq_appid;
    }
}
