/*
 * Checks that ValreLio forwards lifecycle, login, payment, push and server-parameter calls to the
 * U8 layer, by comparing the messages logged under the U8SDK, U8User, U8Pay and U8Push tags with
 * the expected calls in order. Each test starts a PayServer, builds a GameActivity, points
 * PAR_PAYSERVER at the server and runs init with GAME_ID 1007 in the host's manifest meta-data.
 * Answers that come later arrive through PayokListener or the SDK listener into a results list
 * that the tests poll with waitFor.
 */
package com.sg.valrelio;

import static com.sg.welrevio.GameActivity.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.sg.welrevio.GameActivity;
import com.sg.welrevio.PayTest;
import com.sg.welrevio.R;
import com.sg.welrevio.ShareUtils;
import com.sg.welrevio.activity.PayActivity;
import com.sg.welrevio.util.Constants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import payserver.PayServer;

@RunWith(RobolectricTestRunner.class)
public class ValreLioTest {
    /**
     * The game's order data, reused as the pay extension and as netPayok input.
     */
    private static final String TRANS = "{\"price\":600,\"productId\":\"gem60\",\"productName\":\"60 Gems\",\"orderid\":\"order-9\"}";
    /**
     * Listener callbacks may add entries while the test thread polls, so a copy-on-write list
     * keeps both sides consistent.
     */
    private final List<String> results = new CopyOnWriteArrayList<>();
    private final ValreLio valreLio = ValreLio.getInstance();
    private PayServer server;
    private GameActivity host;

    @Before
    public void setUp() throws Exception {
        server = new PayServer();
        host = Robolectric.buildActivity(GameActivity.class).setup().get();
        // Sends netPayok and the pay-server product list to the local PayServer.
        valreLio.setServerParamString(ValreLio.PAR_PAYSERVER, server.url());
        // Set before init, which reads it; 1007 comes back as gameid in the product list test.
        hostMetaData("GAME_ID", "1007");
        valreLio.init(host);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The host app's manifest meta-data, as U8SDK.init and ValreLio.onCreate read it. */
    private void hostMetaData(String... keysAndValues) {
        // Arguments must come in key, value pairs.
        Bundle metaData = new Bundle();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            metaData.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        // Replaces the whole meta-data bundle, so each call drops keys set earlier; that is why
        // later calls repeat GAME_ID.
        shadowOf(host.getPackageManager()).getInternalMutablePackageInfo(host.getPackageName()).applicationInfo.metaData = metaData;
    }

    /**
     * Collects just the message text of each entry logged under tag, in log order.
     */
    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /**
     * Turns each outcome into one comparable line, "Error <code>" or "Success <code> <msg>
     * <order>".
     */
    private final PayokListener payokListener = new PayokListener() {
        @Override
        public void Error(int code, String msg) {
            results.add("Error " + code);
        }

        @Override
        public void Success(int code, String msg, String order) {
            results.add("Success " + code + " " + msg + " " + order);
        }
    };

    @Test
    public void setUpAndLifecycleReachU8SDK() {
        // Without SDKChannel the sub-channel is expected to be "zhimiao"; after setting it, a
        // second onCreate picks up the new value.
        valreLio.onCreate(host);
        assertEquals("zhimiao", valreLio.getSubChannelName());
        hostMetaData("SDKChannel", "huawei_cps");
        valreLio.onCreate(host);
        assertEquals("huawei_cps", valreLio.getSubChannelName());

        valreLio.onStart();
        valreLio.onResume();
        valreLio.onPause();
        valreLio.onStop();
        valreLio.onNewIntent(new Intent("again"));
        valreLio.onActivityResult(1, 2, null);
        valreLio.onBackPressed();
        valreLio.onDestroy();
        valreLio.onAppAttachBaseContext(host.getApplication(), host);
        // The init from setUp is logged first and both onCreate calls follow, so the list pins
        // forwarding and order; onNewIntent logs the intent's text and onActivityResult its two
        // codes.
        assertEquals(Arrays.asList("init", "onCreate", "onCreate", "onStart", "onResume", "onPause", "onStop",
                "onNewIntent Intent { act=again }", "onActivityResult 1 2", "onBackPressed", "onDestroy",
                "onAppAttachBaseContext"), logs("U8SDK"));
    }

    @Test
    public void channelLoginReachesU8User() {
        valreLio.login();
        valreLio.login("{\"server\":1}");
        // isSupport is forwarded as well and its answer returned, false for "exit" here.
        assertFalse(valreLio.isSupport("exit"));
        valreLio.exit();
        assertEquals(Arrays.asList("login", "login {\"server\":1}", "isSupport exit", "exit"), logs("U8User"));
    }

    @Test
    public void channelPaymentHandsPayParamsToU8Pay() {
        valreLio.pay(TRANS, 2);
        valreLio.pay(TRANS, 2, 600);
        valreLio.deliverProduct("order-9");
        // buyNum comes from the second argument, price, productId, productName and orderID from
        // TRANS, extensionIAP is 0 when the third argument is left out and 600 when given, and
        // extension is all of TRANS.
        String params = "buyNum=2, price=600, extensionIAP=%d, productId=gem60, productName=60 Gems, orderID=order-9, extension=" + TRANS;
        assertEquals(Arrays.asList("pay PayParams{" + String.format(params, 0) + "}", "pay PayParams{" + String.format(params, 600) + "}",
                "deliverProduct order-9"), logs("U8Pay"));
    }

    @Test
    public void productListComesFromTheChannelOrThePayServer() throws Exception {
        // With the Huawei plugin class the product list request goes to U8Pay.
        hostMetaData("GAME_ID", "1007", "U8_PLUGIN_1", "com.u8.sdk.HuaweiUser");
        valreLio.init(host);
        assertEquals("Huawei", valreLio.getChannelName());
        valreLio.getProductList("gem60,gem300");
        assertEquals(Collections.singletonList("getProductList gem60,gem300"), logs("U8Pay"));

        // With the Xiaomi plugin it goes to the pay server instead and answers through the SDK
        // listener with code 40 and the list as JSON.
        hostMetaData("GAME_ID", "1007", "U8_PLUGIN_1", "com.u8.sdk.XiaomiUser");
        valreLio.init(host);
        assertEquals("Xiaomi", valreLio.getChannelName());
        valreLio.setSDKListener((code, msg) -> results.add(code + " " + msg));
        valreLio.getProductList("gem60,gem300");
        waitFor(() -> !results.isEmpty());
        // substring(3) drops the "40 " the listener lambda puts in front, leaving the JSON body.
        JSONObject body = new JSONObject(results.get(0).substring(3));
        assertTrue(results.get(0).startsWith("40 "));
        assertEquals("gem300", body.getJSONArray("products").getJSONObject(1).getString("productId"));
        assertEquals("1007", body.getJSONArray("products").getJSONObject(1).getString("gameid"));
        // Still only the Huawei entry, so the Xiaomi request never reached U8Pay.
        assertEquals(1, logs("U8Pay").size());
    }

    @Test
    public void netPayokReportsTheSavedOrder() throws Exception {
        valreLio.onCreate(host);
        // Pressing pay saves the order message in ShareUtils, which netPayok then reports.
        PayActivity pay = PayTest.openPayScreen(host, server.url(), Constants.ALIPAY_AND_WECHAT);
        pay.findViewById(R.id.btn_goto_pay).performClick();
        waitFor(pay::isFinishing);
        valreLio.netPayok(new ShareUtils(host).getString(Constants.ORDERMESSAGE), payokListener);
        waitFor(() -> results.size() == 1);
        // Success carries the server's answer, whose moneyid is the saved order id, then the saved
        // paydata as the order.
        assertEquals("Success 200 {\"Code\":200,\"moneyid\":\"order-1\"} {\"paychannel\":\"Alipay\"}", results.get(0));

        // After a channel pay with TRANS, netPayok given TRANS itself reports order-9 and echoes
        // TRANS.
        valreLio.pay(TRANS, 1);
        valreLio.netPayok(TRANS, payokListener);
        waitFor(() -> results.size() == 2);
        assertEquals("Success 200 {\"Code\":200,\"moneyid\":\"order-9\"} " + TRANS, results.get(1));

        // An empty moneyid is expected to give error 300.
        valreLio.netPayok("{\"moneyid\":\"\",\"paydata\":{}}", payokListener);
        waitFor(() -> results.size() == 3);
        assertEquals("Error 300", results.get(2));
    }

    @Test
    public void pushCallsReachU8Push() {
        valreLio.addTags("vip");
        // The set overloads log the set's text, e.g. [s1].
        valreLio.addTags("vip", Collections.singleton("s1"));
        valreLio.removeTags("vip");
        valreLio.removeTags("vip", Collections.singleton("s1"));
        valreLio.bindAccount("acc");
        valreLio.appendAccount("acc2");
        valreLio.delAccount("acc");
        valreLio.unregisterPush();
        assertEquals(Arrays.asList("addTags vip", "addTags vip [s1]", "removeTags vip", "removeTags vip [s1]",
                "bindAccount acc", "appendAccount acc2", "delAccount acc", "unregisterPush"), logs("U8Push"));
    }

    @Test
    public void serverParamsAreKeptWithDefaults() {
        valreLio.setServerParamString("PAR_LOGSERVER", "http://log");
        valreLio.setServerParamBoolean("PAR_TRACKING", true);
        assertEquals("http://log", valreLio.getServerParamString("PAR_LOGSERVER"));
        // A boolean is read back as the string "true", and an unset key gives the default passed
        // in.
        assertEquals("true", valreLio.getServerParamString("PAR_TRACKING", "false"));
        assertEquals("none", valreLio.getServerParamString("PAR_NEWGMSERVER", "none"));
    }
}
