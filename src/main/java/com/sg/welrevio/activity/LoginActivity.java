/*
 * Performs a QQ or WeChat login on behalf of another activity and returns the outcome via
 * setResult. It reads the login type, pay server path and orientation from its start intent, shows
 * a progress dialog and starts the chosen login. Each outcome fills one shared result intent with
 * status, code, loginmsg and customData, then finishes. The status extra also marks that an
 * outcome is already set, so the dismissal and touch handlers record a cancel only while it is
 * still null.
 */
package com.sg.welrevio.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.MotionEvent;

import com.sg.qq.QQSDK;
import com.sg.qq.listener.QQLoginLisener;
import com.sg.welrevio.R;
import com.sg.welrevio.net.HttpClientUtil;
import com.sg.welrevio.util.Constants;
import com.sg.wechat.Listener.WechatLoginLisener;
import com.sg.wechat.WechatSDK;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity {
    /**
     * Result intent shared by all callbacks; its status extra stays null until some outcome has
     * been written.
     */
    private Intent intent;
    /**
     * Both come from the start intent; customData picks the login type and is echoed back on
     * cancel.
     */
    private String customData,payserverpath;
    private String TAG = "LoginActivity+++";
    public ProgressDialog progressDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        init();
    }

    /**
     * Matches the caller's requested orientation; a missing extra falls back to landscape.
     */
    private void init() {
        //接收Intent
        Intent loginintent = getIntent();
        customData = loginintent.getStringExtra("customData");
        payserverpath = loginintent.getStringExtra("payserverpath");
        int orientation = loginintent.getIntExtra("orientation",ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setRequestedOrientation(orientation);
        // This must exist before login runs, because the dismiss listener and the callbacks write
        // into it.
        intent = new Intent();
        login(customData);
    }

    private void login(final String customData) {
        // showProgressDialog assigns progressDialog, and the next line needs it non-null.
        showProgressDialog("登录中 …");
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // A null status means no outcome yet, so any dialog dismissal at that point counts
                // as a user cancel.
                if (intent.getStringExtra("status") == null) {
                    intent.putExtra("status", "fail");
                    intent.putExtra("code", 500);
                    intent.putExtra("customData", customData);
                    intent.putExtra("loginmsg", "用户取消登录");
                    // Constants.LOGIN_REQUESTCODE goes in the resultCode slot, so the caller must
                    // compare resultCode with it rather than with RESULT_OK.
                    setResult(Constants.LOGIN_REQUESTCODE, intent);
                    finish();
                }
            }
        });
        Log.i(TAG, "customData"+customData);

        // customData must be non-null. A value other than "QQ" or "WECHAT" starts no login and
        // leaves the dialog up until it is dismissed, back is pressed or the screen is touched.
        if (customData.equals("QQ")) {
            QQSDK.getInstance().doQQLogin(this, new QQLoginLisener() {
                @Override
                public void onSuccess(int code,String s) {
                    Log.i(TAG, "onSuccess: ------msg-----" + s);
                    intent.putExtra("status", "success");
                    intent.putExtra("code", code);
                    intent.putExtra("loginmsg", s);
                    intent.putExtra("customData", "QQ");
                    setResult(Constants.LOGIN_REQUESTCODE, intent);
                    finish();
                }

                @Override
                public void onError(int code,String s) {
                    Log.i(TAG, "onerror: ------code-----"+code+"--------" + s);
                    intent.putExtra("status", "fail");
                    intent.putExtra("code", code);
                    intent.putExtra("loginmsg", s);
                    intent.putExtra("customData", "QQ");
                    setResult(Constants.LOGIN_REQUESTCODE, intent);
                    finish();
                }
            });
        }

        if (customData.equals("WECHAT")) {
            WechatSDK.getInstance().startWechatLogin(this, new WechatLoginLisener() {
                @Override
                public void onSuccess(int code, String s) {
                    Log.i(TAG, "onSuccess: ------code-----"+code);
                    Log.i(TAG, "onSuccess: ------msg-----"+s);
                    // The success string is treated as the authorization code for the token
                    // exchange; the activity stays open until that chain ends.
                    getAccessToken(s);
                }
                @Override
                public void onError(int code, String s) {
                    Log.i(TAG, "onError: ------code-----"+code);
                    Log.i(TAG, "onError: ------msg-----"+s);
                    intent.putExtra("status", "fail");
                    intent.putExtra("code", code);
                    intent.putExtra("loginmsg", s);
                    intent.putExtra("customData", "WECHAT");
                    setResult(Constants.LOGIN_REQUESTCODE, intent);
                    finish();
                }
            });
        }
    }

    /**
     * A parse failure or request error ends the activity with status "fail" and code 500.
     */
    private void getAccessToken(String code) {
        Map<String,String> params = new HashMap<>();
        params.put("appid",WechatSDK.wx_appid);
        params.put("code",code);
        // Posts to the path taken from the start intent, the same endpoint WELREVIO.getAccessToken
        // builds from its stored host.
        HttpClientUtil.post(payserverpath + "/gwwechatgettoken",params, new HttpClientUtil.OnRequestCallBack() {
            @Override
            public void onSuccess(String json) {
                Log.i(TAG, "onSuccess: ------json-----");
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String access_token = jsonObject.optString("access_token");
                    // optString returns an empty string for a missing key, so the profile request
                    // still runs with empty values.
                    String openid = jsonObject.optString("openid");
                    getUserInfo(access_token,openid);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // This calls the callback's own onError, so the activity ends with the 500
                    // failure below.
                    onError(e.toString());
                }


            }
            @Override
            public void onError(String s) {
                Log.i(TAG, "onError: ----------"+s);
                intent.putExtra("status", "fail");
                intent.putExtra("code", 500);
                intent.putExtra("loginmsg", s);
                intent.putExtra("customData", "WECHAT");
                setResult(Constants.LOGIN_REQUESTCODE, intent);
                finish();
            }
        });
    }

    private void getUserInfo(String access, String openid) {
        // Example: access "T" and openid "O" give wx_apihost +
        // "/sns/userinfo?access_token=T&openid=O".
        String getUserInfoUrl = WechatSDK.wx_apihost + "/sns/userinfo?access_token=" + access + "&openid=" + openid;
        HttpClientUtil.get(getUserInfoUrl, new HttpClientUtil.OnRequestCallBack() {
            @Override
            public void onSuccess(String json) {
                Log.i(TAG, "onSuccess: ------getUserInfo-----"+json);
                // Status is written before finish, so the later dialog dismissal sees it and keeps
                // this success.
                intent.putExtra("status", "success");
                intent.putExtra("code", 200);
                intent.putExtra("loginmsg", json);
                intent.putExtra("customData", "WECHAT");
                setResult(Constants.LOGIN_REQUESTCODE, intent);
                finish();
            }

            @Override
            public void onError(String s) {
                Log.i(TAG, "onError: ----getUserInfo------"+s);
                intent.putExtra("status", "fail");
                intent.putExtra("code", 500);
                intent.putExtra("loginmsg", s);
                intent.putExtra("customData", "WECHAT");
                setResult(Constants.LOGIN_REQUESTCODE, intent);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        intent.putExtra("status","fail");
        intent.putExtra("code",500);
        intent.putExtra("loginmsg","用户取消登录");
        intent.putExtra("customData", customData);
        setResult(Constants.LOGIN_REQUESTCODE, intent);
        super.onBackPressed();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only touches that no view consumes reach this method; the first one before any outcome
        // ends the login as a cancel.
        if(intent.getStringExtra("status")==null){
            intent.putExtra("status","fail");
            intent.putExtra("code",500);
            intent.putExtra("customData", customData);
            intent.putExtra("loginmsg","用户取消登录");
            setResult(Constants.LOGIN_REQUESTCODE, intent);
            finish();
        }
        return super.onTouchEvent(event);
    }

    /**
     * Both variants replace the progressDialog field, so dismissProgressDialog closes only the
     * most recent dialog.
     */
    public ProgressDialog showProgressDialog() {
        progressDialog = new ProgressDialog(this, ProgressDialog.THEME_TRADITIONAL);
        progressDialog.setMessage("加载中");
        progressDialog.show();
        return progressDialog;
    }

    public ProgressDialog showProgressDialog(CharSequence message) {
        progressDialog = new ProgressDialog(this, ProgressDialog.THEME_TRADITIONAL);
        progressDialog.setMessage(message);
        progressDialog.show();
        return progressDialog;
    }



    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing())
        {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Closing the dialog here runs the dismiss listener, which records a cancel only if no
        // outcome was set.
        dismissProgressDialog();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to QQSDK regardless of request code; it passes them on only when its
        // Tencent client exists.
        QQSDK.getInstance().onActivityResult(requestCode, resultCode, data);// QQ
        super.onActivityResult(requestCode, resultCode, data);
    }




}
