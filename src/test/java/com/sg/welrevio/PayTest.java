/*
 * Drives PayActivity as the game would: WELREVIO.pay starts it for a result with code 2630, the
 * test builds it from that intent, picks a channel and presses pay or leaves. Outcomes come back
 * as the result extras status and paychannel, and the pending order is checked in ShareUtils under
 * Constants.ORDERMESSAGE right after pay is pressed. openPayScreen is shared with ValreLioTest,
 * which uses it only to get an order saved.
 */
package com.sg.welrevio;

import static com.sg.welrevio.GameActivity.answerWechat;
import static com.sg.welrevio.GameActivity.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.sg.welrevio.activity.PayActivity;
import com.sg.welrevio.util.Constants;
import com.sg.welrevio.wxapi.WXPayEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;

import payserver.PayServer;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
    private static final String PAYDATA = "{\"price\":600,\"productId\":\"gem60\",\"productName\":\"60 Gems\",\"orderid\":\"order-1\"}";
    private PayServer server;
    private GameActivity host;

    @Before
    public void setUp() throws Exception {
        server = new PayServer();
        WELREVIO.getInstance().init("wx-app", "", server.url());
        host = Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The game asks for the pay screen; the PayActivity that the returned intent starts. */
    public static PayActivity openPayScreen(GameActivity host, String payserver, int extensionIAP) {
        // extensionIAP chooses which channels the screen lists, e.g. ALIPAY_AND_WECHAT lists both.
        WELREVIO.getInstance().pay(host, extensionIAP, payserver, PAYDATA);
        IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(2630, started.requestCode);
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, started.intent).setup().get();
        // Idling the main looper lets the channel list lay out its rows before tests read them.
        shadowOf(Looper.getMainLooper()).idle();
        return pay;
    }

    private PayActivity open(int extensionIAP) {
        return openPayScreen(host, server.url(), extensionIAP);
    }

    /**
     * Renders each visible row in order as "[x]name" or "[ ]name", so one string shows the names
     * and which is checked.
     */
    private static String channels(PayActivity pay) {
        RecyclerView list = pay.findViewById(R.id.recy_pay);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            boolean checked = ((CheckBox) list.getChildAt(i).findViewById(R.id.checkbox)).isChecked();
            names.append(checked ? "[x]" : "[ ]").append(((TextView) list.getChildAt(i).findViewById(R.id.tv_pay)).getText());
        }
        return names.toString();
    }

    private static void assertPayResult(PayActivity pay, String status, String paychannel) {
        assertEquals(2630, shadowOf(pay).getResultCode());
        assertEquals(status, shadowOf(pay).getResultIntent().getStringExtra("status"));
        assertEquals(paychannel, shadowOf(pay).getResultIntent().getStringExtra("paychannel"));
    }

    @Test
    public void payScreenShowsProductPriceAndChannels() {
        PayActivity pay = open(Constants.ALIPAY_AND_WECHAT);
        assertEquals("60 Gems", ((TextView) pay.findViewById(R.id.tv_product_name)).getText().toString());
        assertEquals("\uffe56.0", ((TextView) pay.findViewById(R.id.btn_price)).getText().toString());
        assertEquals("[x]支付宝[ ]微信支付", channels(pay));
        ((RecyclerView) pay.findViewById(R.id.recy_pay)).getChildAt(1).performClick();
        // Clicking the second row moved the check to it alone, so only one channel is checked at a
        // time.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[ ]支付宝[x]微信支付", channels(pay));

        // A single-channel extension lists only that channel, already checked.
        assertEquals("[x]微信支付", channels(open(Constants.WECHAT_PAY)));
        assertEquals("[x]支付宝", channels(open(Constants.ALIPAY_PAY)));
    }

    @Test
    public void alipayPayment() throws Exception {
        PayActivity pay = open(Constants.ALIPAY_AND_WECHAT);
        pay.findViewById(R.id.btn_goto_pay).performClick();
        // The order is saved as soon as pay is pressed, before Alipay answers: the order id as
        // moneyid and the chosen channel in paydata.
        assertEquals("{\"moneyid\":\"order-1\",\"paydata\":{\"paychannel\":\"Alipay\"}}",
                new ShareUtils(host).getString(Constants.ORDERMESSAGE));
        waitFor(pay::isFinishing);
        // With no answer set, Alipay's resultStatus is not "9000", so the screen finishes with
        // fail.
        assertPayResult(pay, "fail", "Alipay");

        // Sets the resultStatus the next payV2 returns; "9000" is the paid status PayResult names.
        PayTask.answerNext("9000");
        PayActivity paid = open(Constants.ALIPAY_PAY);
        paid.findViewById(R.id.btn_goto_pay).performClick();
        waitFor(paid::isFinishing);
        assertPayResult(paid, "success", "Alipay");
    }

    private static int payRequestsSent() {
        // Counts WeChat pay requests logged under WXAPI, because sendReq follows the order fetch
        // and has no other sign to wait on.
        return (int) ShadowLog.getLogsForTag("WXAPI").stream().filter(l -> l.msg.equals("sendReq PayReq")).count();
    }

    @Test
    public void wechatPayment() throws Exception {
        PayActivity pay = open(Constants.ALIPAY_AND_WECHAT);
        ((RecyclerView) pay.findViewById(R.id.recy_pay)).getChildAt(1).performClick();
        pay.findViewById(R.id.btn_goto_pay).performClick();
        assertTrue(new ShareUtils(host).getString(Constants.ORDERMESSAGE).contains("\"paychannel\":\"WeChat\""));
        // Waiting for sendReq makes sure WechatSDK holds this payment's listener before the answer
        // arrives.
        waitFor(() -> payRequestsSent() == 1);
        // errCode 0 in a pay answer is expected to give success, with no wait after it.
        answerWechat(WXPayEntryActivity.class, "pay", 0, null);
        assertPayResult(pay, "success", "WeChat");

        PayActivity unpaid = open(Constants.WECHAT_PAY);
        unpaid.findViewById(R.id.btn_goto_pay).performClick();
        waitFor(() -> payRequestsSent() == 2);
        // errCode -2 gives fail, with WeChat still named as the channel.
        answerWechat(WXPayEntryActivity.class, "pay", -2, null);
        assertPayResult(unpaid, "fail", "WeChat");
    }

    @Test
    public void leavingThePayScreenFails() {
        PayActivity pay = open(Constants.ALIPAY_AND_WECHAT);
        // Leaving by the exit button or by back both fail, and paychannel then holds the checked
        // row's label rather than Alipay or WeChat.
        pay.findViewById(R.id.btn_exit).performClick();
        assertTrue(pay.isFinishing());
        assertPayResult(pay, "fail", "支付宝");

        pay = open(Constants.WECHAT_PAY);
        pay.onBackPressed();
        assertPayResult(pay, "fail", "微信支付");
    }
}
