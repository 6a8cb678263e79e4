// Stand-in for the WeChat OpenSDK (sign-in and billing, which can't be had here): the pay answer.
package com.tencent.mm.opensdk.modelpay;

import com.tencent.mm.opensdk.modelbase.BaseResp;

public class PayResp extends BaseResp {
}
