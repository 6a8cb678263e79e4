// Stand-in for the game's pay server and for the WeChat user-info API: one small HTTP server on
// 127.0.0.1 at a free port, started and stopped by the tests. Every answer is computed from the
// request; a missing required parameter answers HTTP 400.
package payserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayServer implements HttpHandler {
    private final HttpServer server;

    public PayServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Scanner request = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A");
        String form = "GET".equals(exchange.getRequestMethod())
                ? exchange.getRequestURI().getRawQuery() : request.hasNext() ? request.next() : "";
        Map<String, String> p = parse(form);
        String path = exchange.getRequestURI().getPath();
        int status = 200;
        JSONObject answer = new JSONObject();
        try {
            if (path.equals("/gwwechatgettoken")) {
                require(p, "appid", "code");
                answer.put("access_token", "token_" + sign(p.get("appid") + p.get("code")));
                answer.put("openid", "o_" + sign(p.get("appid") + ":" + p.get("code")));
            } else if (path.equals("/sns/userinfo")) {
                // Unlike WeChat's real sns/userinfo, which checks that the access token is valid
                // for that openid and reports errors as errcode JSON, this stub accepts any
                // non-empty pair and answers HTTP 400 when one is missing.
                require(p, "access_token", "openid");
                answer.put("openid", p.get("openid"));
                // The nickname is made from the openid here, where WeChat returns the user's own
                // name along with other profile fields.
                answer.put("nickname", "player_" + p.get("openid"));
            } else if (path.equals("/gwcreateorder")) {
                createOrder(p, answer);
            } else if (path.equals("/getproductlist")) {
                require(p, "gameid", "productlist");
                JSONArray products = new JSONArray();
                for (String id : p.get("productlist").split(",")) {
                    products.put(new JSONObject().put("productId", id.trim()).put("gameid", p.get("gameid")));
                }
                answer.put("products", products);
            } else if (path.equals("/moneypayok")) {
                require(p, "gameid", "channel", "moneyid", "paydata");
                answer.put("Code", 200).put("moneyid", p.get("moneyid"));
            } else {
                status = 404;
            }
        } catch (IllegalArgumentException e) {
            status = 400;
        } catch (JSONException e) {
            status = 500;
        }
        byte[] body = answer.toString().getBytes("UTF-8");
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private void createOrder(Map<String, String> p, JSONObject answer) throws JSONException {
        if (!has(p, "OrderID", "Price", "payChannel")) {
            answer.put("Code", 400);
        } else if (p.get("payChannel").equals("Alipay")) {
            String order = "out_trade_no=" + p.get("OrderID") + "&subject=" + p.get("ProductName")
                    + "&total_amount=" + Integer.parseInt(p.get("Price")) / 100.0;
            answer.put("Code", 200).put("Sign", order + "&sign=" + sign(order));
        } else if (p.get("payChannel").equals("WeChat") && has(p, "appid", "nonce_str")) {
            String prepayid = "wx" + sign(p.get("OrderID") + p.get("Price"));
            String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
            answer.put("Code", 200).put("appid", p.get("appid")).put("partnerid", "p" + sign(p.get("appid")))
                    .put("prepayid", prepayid).put("package", "Sign=WXPay").put("noncestr", p.get("nonce_str"))
                    .put("timestamp", timestamp).put("sign", sign(prepayid + p.get("nonce_str") + timestamp));
        } else {
            answer.put("Code", 400);
        }
    }

    private static boolean has(Map<String, String> p, String... names) {
        for (String name : names) {
            if (p.get(name) == null || p.get(name).isEmpty()) {
                return false;
            }
        }
        return true;
    }

    private static void require(Map<String, String> p, String... names) {
        if (!has(p, names)) {
            throw new IllegalArgumentException("missing one of " + Arrays.toString(names));
        }
    }

    private static String sign(String text) {
        return Integer.toHexString(text.hashCode());
    }

    private static Map<String, String> parse(String form) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (form != null && !form.isEmpty()) {
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }
}
