/*
 * Sends form-encoded POSTs and plain GETs over HttpURLConnection. post builds the body, then post
 * and get both hand off to request, which opens the connection on a new thread, writes a body only
 * when one is given and reads the whole answer through read as UTF-8 text. Each request reports
 * through one callback: onError for an IOException or a status outside 200 to 299, otherwise
 * onSuccess with the body.
 */
package com.sg.welrevio.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Plain java.net requests. Each runs on its own background thread and calls back there; a failed
 * connection or a status other than 2xx goes to onError.
 */
public class HttpClientUtil {

    public interface OnRequestCallBack {
        void onSuccess(String body);
        void onError(String error);
    }

    /**
     * Sends params form-encoded; a null value is left out.
     */
    public static void post(String url, Map<String, String> params, OnRequestCallBack callBack) {
        // Entries are joined in the map's iteration order, e.g. {a=1, b=x y} gives a=1&b=x+y; the
        // '&' goes in only after something is written, so skipped nulls leave no stray separator.
        StringBuilder body = new StringBuilder();
        try {
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (param.getValue() == null) {
                    continue;
                }
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(param.getValue(), "UTF-8"));
            }
        } catch (IOException e) {
            // An encoding failure is reported here on the caller's thread, and no request is sent.
            callBack.onError(e.toString());
            return;
        }
        // An empty map gives an empty body, which is not null, so it is still sent as a POST.
        request(url, body.toString(), callBack);
    }

    public static void get(String url, OnRequestCallBack callBack) {
        // The null body is what makes request keep the default GET method and skip the output
        // stream.
        request(url, null, callBack);
    }

    private static void request(final String url, final String body, final OnRequestCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                String answer;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    // Both timeouts are 15 seconds; running out surfaces as an IOException and
                    // reaches onError.
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(15000);
                    if (body != null) {
                        connection.setRequestMethod("POST");
                        connection.setDoOutput(true);
                        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                        OutputStream out = connection.getOutputStream();
                        out.write(body.getBytes("UTF-8"));
                        out.close();
                    }
                    int status = connection.getResponseCode();
                    if (status < 200 || status > 299) {
                        callBack.onError("HTTP " + status + " " + url);
                        return;
                    }
                    answer = read(connection.getInputStream());
                } catch (IOException e) {
                    callBack.onError(e.toString());
                    return;
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                // onSuccess runs outside the try, so an exception thrown by the callback is never
                // turned into an onError call.
                callBack.onSuccess(answer);
            }
        }).start();
    }

    /**
     * Copies in 4096-byte chunks until read returns -1 and decodes all bytes at once, so a
     * multibyte character split across chunks still decodes whole.
     */
    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
