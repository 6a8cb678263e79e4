/*
 * Holds fixed integer request codes, integer selectors for the payment variant, and string keys;
 * all are compile-time constants, so changing one requires recompiling every user.
 */
package com.sg.welrevio.util;

public class Constants {

    public final static int PAY_REQUESTCODE = 2630;
    public final static int LOGIN_REQUESTCODE = 2631;
    public final static int ALIPAY_AND_WECHAT = 1;//纯支付宝跟微信版本选 1
    public final static int WECHAT_PAY = 2;//带支付宝跟微信和华为支付版本第二代华为支付选2
    public final static int ALIPAY_PAY = 3;//带支付宝跟微信和华为支付版本第一代华为支付选3
    public final static String  ORDERMESSAGE = "ORDERMESSAGE";
    public final static String  WECHAT = "WECHAT";
    public final static String  QQ = "QQ";
    public final static String  HUAWEI = "HUAWEI";
}
