// Stand-in for the WeChat OpenSDK (sign-in and billing, which can't be had here): makes the API object.
// The WeChat app is not on this machine: sendReq accepts a request and logs it. handleIntent reads
// the answer that the WeChat app puts into an entry activity's intent: "wx_kind" ("auth" or "pay"),
// "wx_errcode", "wx_errstr" and, for a login, "wx_code". It never answers by itself.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;

public class WXAPIFactory {
    public static IWXAPI createWXAPI(Context context, final String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String registered) {
                return appId != null && appId.equals(registered);
            }

            @Override
            public boolean sendReq(BaseReq req) {
                Log.i("WXAPI", "sendReq " + req.getClass().getSimpleName());
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                String kind = intent.getStringExtra("wx_kind");
                BaseResp resp;
                if ("auth".equals(kind)) {
                    SendAuth.Resp auth = new SendAuth.Resp();
                    auth.code = intent.getStringExtra("wx_code");
                    resp = auth;
                } else if ("pay".equals(kind)) {
                    resp = new PayResp();
                } else {
                    return false;
                }
                resp.errCode = intent.getIntExtra("wx_errcode", -1);
                resp.errStr = intent.getStringExtra("wx_errstr");
                handler.onResp(resp);
                return true;
            }
        };
    }
}
