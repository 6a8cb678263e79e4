// Stand-in for the QQ Connect SDK (a sign-in service that can't be had here). login starts the QQ
// login screen for a result; the QQ app answers with RESULT_OK and its JSON response in the extra
// "response", or RESULT_CANCELED. It makes up no token: the answer is what the QQ app puts there.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    public static final int REQUEST_LOGIN = 11101;
    private static Tencent loggingIn;
    private final String appId;
    private boolean sessionValid;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public boolean isSessionValid() {
        return sessionValid;
    }

    public void logout(Activity activity) {
        sessionValid = false;
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        loggingIn = this;
        Intent intent = new Intent("com.tencent.qq.action.LOGIN");
        intent.putExtra("appid", appId);
        intent.putExtra("scope", scope);
        activity.startActivityForResult(intent, REQUEST_LOGIN);
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_LOGIN) {
            return false;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            listener.onCancel();
            return true;
        }
        String response = data == null ? null : data.getStringExtra("response");
        if (resultCode != Activity.RESULT_OK || response == null) {
            listener.onError(new UiError(-1, "QQ login failed: " + resultCode));
            return true;
        }
        try {
            JSONObject json = new JSONObject(response);
            loggingIn.sessionValid = true;
            listener.onComplete(json);
        } catch (JSONException e) {
            listener.onError(new UiError(-4, "QQ login answer is no JSON: " + response));
        }
        return true;
    }
}
