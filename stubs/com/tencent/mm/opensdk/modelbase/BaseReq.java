// Stand-in for the WeChat OpenSDK (sign-in and billing, which can't be had here): a request to the WeChat app.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
}
