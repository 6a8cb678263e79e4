package com.sg.welrevio;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The library's own SharedPreferences. PayActivity saves the pending order under
 * Constants.ORDERMESSAGE; the host reads it back for ValreLio.netPayok.
 */
public class ShareUtils {
    private SharedPreferences sharedPreferences;

    public ShareUtils(Context context) {
        sharedPreferences = context.getSharedPreferences("welrevio", Context.MODE_PRIVATE);
    }

    public void save(String key, String value) {
        sharedPreferences.edit().putString(key, value).apply();
    }

    /**
     * Gives "" when nothing was saved under key.
     */
    public String getString(String key) {
        return sharedPreferences.getString(key, "");
    }
}
