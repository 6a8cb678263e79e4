package com.sg.wechat;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.sg.wechat.Listener.WechatLoginLisener;
import com.sg.wechat.Listener.WechatPayLisener;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one shared WeChat API object, created on first use from the app id stored by init, and
 * handles WeChat's answers that the wxapi entry activities receive.
 */
public class WechatSDK implements IWXAPIEventHandler {
    public static WechatSDK mInstance;
    public static IWXAPI api;
    public static String wx_appid = "";
    // The user-info API host; getUserInfo builds its URL from it.
    public static String wx_apihost = "https://api.weixin.qq.com";
    private WechatLoginLisener wechatLoginLisener;
    private WechatPayLisener wechatPayLisener;
    private String TAG = "WechatSDK++";

    public static WechatSDK getInstance() {
        if (mInstance == null) {
            mInstance = new WechatSDK();
        }
        return mInstance;
    }

    public void init(String wx_appid) {
        WechatSDK.wx_appid = wx_appid;
    }

    /**
     * Built once from wx_appid, and the app is registered with WeChat then.
     */
    public static IWXAPI getApi(Context context) {
        if (api == null) {
            api = WXAPIFactory.createWXAPI(context.getApplicationContext(), wx_appid, true);
            api.registerApp(wx_appid);
        }
        return api;
    }

    public void startWechatLogin(Activity mActivity, WechatLoginLisener wechatLoginLisener) {
        this.wechatLoginLisener = wechatLoginLisener;
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "welrevio";
        getApi(mActivity).sendReq(req);
    }

    /**
     * json is the order that /gwcreateorder returned; anything else than such an order with Code
     * 200 goes to onError.
     */
    public static void startWechatPay(Activity mActivity, String json, WechatPayLisener wechatPayLisener) {
        try {
            JSONObject order = new JSONObject(json);
            if (order.optInt("Code") != 200) {
                wechatPayLisener.onError(order.optInt("Code"), json);
                return;
            }
            PayReq req = new PayReq();
            req.appId = order.getString("appid");
            req.partnerId = order.getString("partnerid");
            req.prepayId = order.getString("prepayid");
            req.packageValue = order.getString("package");
            req.nonceStr = order.getString("noncestr");
            req.timeStamp = order.getString("timestamp");
            req.sign = order.getString("sign");
            getInstance().wechatPayLisener = wechatPayLisener;
            getApi(mActivity).sendReq(req);
        } catch (JSONException e) {
            wechatPayLisener.onError(-1, json);
        }
    }

    /**
     * errCode 0 is success: a login answer hands on its auth code.
     */
    @Override
    public void onResp(BaseResp resp) {
        Log.i(TAG, "onResp: " + resp.errCode + " " + resp.errStr);
        if (resp instanceof SendAuth.Resp && wechatLoginLisener != null) {
            if (resp.errCode == 0) {
                wechatLoginLisener.onSuccess(0, ((SendAuth.Resp) resp).code);
            } else {
                wechatLoginLisener.onError(resp.errCode, resp.errStr);
            }
        }
        if (resp instanceof PayResp && wechatPayLisener != null) {
            if (resp.errCode == 0) {
                wechatPayLisener.onSuccess(0, "支付成功");
            } else {
                wechatPayLisener.onError(resp.errCode, resp.errStr);
            }
        }
    }
}
