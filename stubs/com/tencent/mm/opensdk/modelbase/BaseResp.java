// Stand-in for the WeChat OpenSDK (sign-in and billing, which can't be had here): the WeChat app's answer.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseResp {
    public int errCode;
    public String errStr;
}
