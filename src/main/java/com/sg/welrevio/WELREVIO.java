/*
 * Entry point for login and payment. init records the pay server host and sets up the WeChat and
 * QQ SDKs only for ids that are not empty. loginCustom either hands the whole login to
 * LoginActivity for huawei channels, or runs QQ or WeChat login in the caller's activity and
 * reports to the registered LoginListener with the channel name. The WeChat path chains a server
 * token exchange and a profile fetch. pay only launches PayActivity, and onActivityResult forwards
 * results to QQ when the last in-place login was QQ.
 */
package com.sg.welrevio;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.sg.qq.QQSDK;
import com.sg.qq.listener.QQLoginLisener;
import com.sg.welrevio.Listener.LoginListener;
import com.sg.welrevio.activity.LoginActivity;
import com.sg.welrevio.activity.PayActivity;
import com.sg.welrevio.net.HttpClientUtil;
import com.sg.welrevio.util.Constants;
import com.sg.wechat.Listener.WechatLoginLisener;
import com.sg.wechat.WechatSDK;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WELREVIO {
    public static WELREVIO mInstance;
    private LoginListener loginListener;
    private String TAG = "WELREVIO";
    private String payserverhost;
    /**
     * Last login type used by the in-place path; it starts empty, so onActivityResult does nothing
     * before any login.
     */
    private String customData = "";
    public void setLoginListener(LoginListener mloginListener) {
        loginListener = mloginListener;
    }
    public static WELREVIO getInstance(){
        if(mInstance==null){
            mInstance = new WELREVIO();
        }
        return mInstance;
    }


    /**
     * channel and customData must be non-null. On the in-place path loginListener is called
     * without a null check, so setLoginListener must run first. On that path a customData other
     * than "QQ" or "WECHAT" starts nothing and reports nothing.
     */
    public void loginCustom(Activity mActivity, String customData, String channel) {
        // This is a substring match, so a channel such as "huawei_cn" also takes this branch. This
        // branch leaves the customData field unchanged, so it keeps whatever the last in-place
        // login set.
        if (channel.contains("huawei")) {
            //登陆Activity
            Intent intent = new Intent(mActivity, LoginActivity.class);
            intent.putExtra("customData", customData);
            intent.putExtra("payserverpath", payserverhost);
            intent.putExtra("orientation",mActivity.getRequestedOrientation());
            // The outcome comes back to the calling activity as an Intent result, not through
            // loginListener.
            mActivity.startActivityForResult(intent, Constants.LOGIN_REQUESTCODE);
        } else {
           
            this.customData = customData;
            if (customData.equals("QQ")) {
                QQSDK.getInstance().doQQLogin(mActivity, new QQLoginLisener() {
                    @Override
                    public void onSuccess(int code,String s) {
                        Log.i(TAG, "onSuccess: ------code-----"+code);
                        Log.i(TAG, "onSuccess: ------msg-----"+s);
                        loginListener.onLoginSuccess(code, s, "QQ");
                    }

                    @Override
                    public void onError(int code,String s) {
                        loginListener.onLoginError(code, s, "QQ");
                    }
                });
            }

            if (customData.equals("WECHAT")) {
               WechatSDK.getInstance().startWechatLogin(mActivity, new WechatLoginLisener() {
                   @Override
                   public void onSuccess(int code, String s) {
                       Log.i(TAG, "onSuccess: ------code-----"+code);
                       Log.i(TAG, "onSuccess: ------msg-----"+s);
                       // The success string is used as the authorization code for the server-side
                       // token exchange; loginListener hears nothing until the profile fetch ends.
                       getAccessToken(s);
                   }
                   @Override
                   public void onError(int code, String s) {
                       Log.i(TAG, "onError: ------code-----"+code);
                       Log.i(TAG, "onError: ------msg-----"+s);
                       loginListener.onLoginError(code, s, "WECHAT");
                   }
               })
               ;

            }
        }


    }

    /**
     * Exchanges the code at payserverhost + "/gwwechatgettoken", then fetches the profile. A parse
     * failure or request error is reported to loginListener with code 500.
     */
    private void getAccessToken(String code) {
        Map<String,String> params = new HashMap<>();
        params.put("appid",WechatSDK.wx_appid);
        params.put("code",code);
        HttpClientUtil.post(payserverhost + "/gwwechatgettoken", params, new HttpClientUtil.OnRequestCallBack() {
            @Override
            public void onSuccess(String json) {
                Log.i(TAG, "onSuccess: ------json-----");
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // optString yields an empty string for a missing key, so a reply without a
                    // token still goes on to the profile request.
                    String access_token = jsonObject.optString("access_token");
                    String openid = jsonObject.optString("openid");
                    getUserInfo(access_token,openid);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // This resolves to the callback's own onError, so parse failures share the 500
                    // report below.
                    onError(e.toString());
                }
            }
            @Override
            public void onError(String s) {
                Log.i(TAG, "onError: ----------"+s);
                loginListener.onLoginError(500, s, "WECHAT");
            }
        });
    }

    private void getUserInfo(String access, String openid) {
        // Example: access "T" and openid "O" give wx_apihost +
        // "/sns/userinfo?access_token=T&openid=O".
        String getUserInfoUrl = WechatSDK.wx_apihost + "/sns/userinfo?access_token=" + access + "&openid=" + openid;
        HttpClientUtil.get(getUserInfoUrl, new HttpClientUtil.OnRequestCallBack() {
            @Override
            public void onSuccess(String s) {
                Log.i(TAG, "onSuccess: ------getUserInfo-----"+s);
                // The raw profile JSON is the data passed on success, with a fixed code of 200.
                loginListener.onLoginSuccess(200, s, "WECHAT");
            }

            @Override
            public void onError(String s) {
                Log.i(TAG, "onError: ----getUserInfo------"+s);
                loginListener.onLoginError(500,s,"WECHAT");
            }
        });
    }

    /**
     * Uses the payserverpath argument, not the host stored by init. The result returns under
     * Constants.PAY_REQUESTCODE and is not forwarded by onActivityResult here.
     */
    public void pay(Activity mActivity, int extensionIAP,String payserverpath, String paydata){
        //支付Activity
        Intent intent = new Intent(mActivity,PayActivity.class);
        intent.putExtra("extensionIAP",extensionIAP);
        intent.putExtra("payserverpath",payserverpath);
        intent.putExtra("orientation",mActivity.getRequestedOrientation());
        intent.putExtra("paydata",paydata);
        mActivity.startActivityForResult(intent,Constants.PAY_REQUESTCODE);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results reach QQ only while the last in-place login was QQ.
        if (customData.equals("QQ")) {
            QQSDK.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }

    public void init(String wx_appid,String qq_appid,String payserverhost) {
        this.payserverhost = payserverhost;
        if(!TextUtils.isEmpty(wx_appid)){
            WechatSDK.getInstance().init(wx_appid);
        }
       if(!TextUtils.isEmpty(qq_appid)){
           //初始化QQSDK
           QQSDK.getInstance().init(qq_appid);
       }
    }
}
