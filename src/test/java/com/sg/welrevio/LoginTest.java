/*
 * Runs QQ and WeChat login through WELREVIO.loginCustom, both straight from the game and through
 * LoginActivity on the huawei channel, and records each LoginListener answer as one line of
 * outcome, code, channel and data. On xiaomi, QQ is started for a result on the host itself and
 * the listener hears directly; on huawei the host starts LoginActivity with code 2631, which
 * finishes with status, code, loginmsg and customData extras. WeChat answers are played into
 * WXEntryActivity with answerWechat, after which the auth code is resolved over HTTP against
 * PayServer, and the test breaks each step of that exchange.
 */
package com.sg.welrevio;

import static com.sg.welrevio.GameActivity.answerWechat;
import static com.sg.welrevio.GameActivity.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.sg.wechat.WechatSDK;
import com.sg.welrevio.Listener.LoginListener;
import com.sg.welrevio.activity.LoginActivity;
import com.sg.welrevio.wxapi.WXEntryActivity;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import payserver.PayServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Given as the QQ result's "response" extra; the listener is expected to get it back unchanged
     * as data.
     */
    private static final String QQ_RESPONSE = "{\"openid\":\"qq-openid-1\"}";
    /**
     * Filled by listener callbacks that may run off the test thread, so a copy-on-write list is
     * polled with waitFor.
     */
    private final List<String> results = new CopyOnWriteArrayList<>();
    private PayServer server;
    private GameActivity host;

    @Before
    public void setUp() throws Exception {
        server = new PayServer();
        // The field is static and wechatLoginDirect changes it mid-test, so each test sets it
        // afresh.
        WechatSDK.wx_apihost = server.url();
        // Arguments are the WeChat app id, the QQ app id and the server used for the token
        // exchange.
        WELREVIO.getInstance().init("wx-app", "qq-app", server.url());
        WELREVIO.getInstance().setLoginListener(new LoginListener() {
            @Override
            public void onLoginSuccess(int code, String data, String channel) {
                results.add("success " + code + " " + channel + " " + data);
            }

            @Override
            public void onLoginError(int code, String data, String channel) {
                results.add("error " + code + " " + channel + " " + data);
            }
        });
        host = Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void qqLoginDirect() {
        WELREVIO.getInstance().loginCustom(host, "QQ", "xiaomi");
        IntentForResult qq = shadowOf(host).getNextStartedActivityForResult();
        // The QQ login is expected to start for a result with code 11101; receiveResult hands the
        // answer back through GameActivity.onActivityResult.
        assertEquals(11101, qq.requestCode);
        shadowOf(host).receiveResult(qq.intent, Activity.RESULT_OK, new Intent().putExtra("response", QQ_RESPONSE));
        assertEquals("success 200 QQ " + QQ_RESPONSE, results.get(0));

        WELREVIO.getInstance().loginCustom(host, "QQ", "xiaomi");
        qq = shadowOf(host).getNextStartedActivityForResult();
        // A cancelled result with no data reaches the listener as error 500 with QQLogin's cancel
        // message.
        shadowOf(host).receiveResult(qq.intent, Activity.RESULT_CANCELED, null);
        assertEquals("error 500 QQ 用户取消登录", results.get(1));
    }

    @Test
    public void qqLoginOnHuaweiChannel() {
        WELREVIO.getInstance().loginCustom(host, "QQ", "huawei");
        IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        // On huawei the host starts LoginActivity instead, which the test builds from the started
        // intent.
        assertEquals(2631, started.requestCode);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started.intent).setup().get();
        IntentForResult qq = shadowOf(login).getNextStartedActivityForResult();
        // LoginActivity is expected to put the QQ outcome in its result extras.
        shadowOf(login).receiveResult(qq.intent, Activity.RESULT_OK, new Intent().putExtra("response", QQ_RESPONSE));
        assertLoginResult(login, "success", 200, QQ_RESPONSE, "QQ");

        login = Robolectric.buildActivity(LoginActivity.class, started.intent).setup().get();
        // Backing out before QQ answers is expected to fail with 500 and the cancel message.
        login.onBackPressed();
        assertLoginResult(login, "fail", 500, "用户取消登录", "QQ");
    }

    @Test
    public void wechatLoginDirect() throws Exception {
        WELREVIO.getInstance().loginCustom(host, "WECHAT", "xiaomi");
        // errCode 0 carries the auth code, which is exchanged over HTTP before the listener hears,
        // hence the wait.
        answerWechat(WXEntryActivity.class, "auth", 0, "wx-code-1");
        waitFor(() -> !results.isEmpty());
        assertTrue(results.get(0), results.get(0).startsWith("success 200 WECHAT "));
        JSONObject userInfo = new JSONObject(results.get(0).substring("success 200 WECHAT ".length()));
        // The data is the user info from PayServer, whose openid starts with "o_".
        assertTrue(userInfo.getString("openid").startsWith("o_"));

        WELREVIO.getInstance().loginCustom(host, "WECHAT", "xiaomi");
        // A cancel needs no HTTP step and is reported at once with WeChat's errStr, so there is no
        // wait.
        answerWechat(WXEntryActivity.class, "auth", -2, null);
        assertEquals("error -2 WECHAT 用户取消", results.get(1));

        // A wrong user-info host makes that request return 404, reported as error 500 carrying
        // HttpClientUtil's "HTTP 404" text.
        WechatSDK.wx_apihost = server.url() + "/gone";
        WELREVIO.getInstance().loginCustom(host, "WECHAT", "xiaomi");
        answerWechat(WXEntryActivity.class, "auth", 0, "wx-code-3");
        waitFor(() -> results.size() == 3);
        assertTrue(results.get(2), results.get(2).startsWith("error 500 WECHAT HTTP 404"));

        // A wrong server instead breaks the token step, and the message ends with the failed
        // /gwwechatgettoken URL.
        WELREVIO.getInstance().init("wx-app", "qq-app", server.url() + "/gone");
        WELREVIO.getInstance().loginCustom(host, "WECHAT", "xiaomi");
        answerWechat(WXEntryActivity.class, "auth", 0, "wx-code-4");
        waitFor(() -> results.size() == 4);
        assertTrue(results.get(3), results.get(3).matches("error 500 WECHAT HTTP 404 .*/gwwechatgettoken"));

        // Answers "busy" with status 200 on every path, a body that isn't JSON, so the login fails
        // with the JSONException text.
        HttpServer busy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        busy.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write("busy".getBytes("UTF-8"));
            exchange.close();
        });
        busy.start();
        // Port 0 above let the system pick a free port, read back here.
        WELREVIO.getInstance().init("wx-app", "qq-app", "http://127.0.0.1:" + busy.getAddress().getPort());
        WELREVIO.getInstance().loginCustom(host, "WECHAT", "xiaomi");
        answerWechat(WXEntryActivity.class, "auth", 0, "wx-code-5");
        waitFor(() -> results.size() == 5);
        // Stopped before asserting, so it is closed even when the assertion fails.
        busy.stop(0);
        assertTrue(results.get(4), results.get(4).startsWith("error 500 WECHAT org.json.JSONException"));
    }

    @Test
    public void wechatLoginOnHuaweiChannel() throws Exception {
        WELREVIO.getInstance().loginCustom(host, "WECHAT", "huawei");
        IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started.intent).setup().get();
        // The answer goes to WXEntryActivity, yet LoginActivity is expected to finish once the
        // exchange completes.
        answerWechat(WXEntryActivity.class, "auth", 0, "wx-code-2");
        waitFor(login::isFinishing);
        Intent result = shadowOf(login).getResultIntent();
        // loginmsg is taken from the result itself since the user info isn't known beforehand; its
        // nickname is checked next.
        assertLoginResult(login, "success", 200, result.getStringExtra("loginmsg"), "WECHAT");
        assertTrue(new JSONObject(result.getStringExtra("loginmsg")).getString("nickname").startsWith("player_"));
    }

    /**
     * Each LoginActivity outcome is expected to use result code 2630's neighbour 2631 and these
     * four extras.
     */
    private static void assertLoginResult(LoginActivity login, String status, int code, String msg, String customData) {
        Intent result = shadowOf(login).getResultIntent();
        assertEquals(2631, shadowOf(login).getResultCode());
        assertEquals(status, result.getStringExtra("status"));
        assertEquals(code, result.getIntExtra("code", 0));
        assertEquals(msg, result.getStringExtra("loginmsg"));
        assertEquals(customData, result.getStringExtra("customData"));
    }
}
