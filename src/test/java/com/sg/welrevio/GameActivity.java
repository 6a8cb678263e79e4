package com.sg.welrevio;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/**
 * The game in the tests: a plain Activity that forwards its results to WELREVIO, as the README's
 * host does.
 */
public class GameActivity extends Activity {
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        WELREVIO.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }

    /** The WeChat app's answer, started into one of the wxapi entry activities. */
    public static void answerWechat(Class<? extends Activity> entry, String kind, int errCode, String code) {
        Intent answer = new Intent().putExtra("wx_kind", kind).putExtra("wx_errcode", errCode)
                .putExtra("wx_errstr", errCode == 0 ? "" : "用户取消").putExtra("wx_code", code);
        Robolectric.buildActivity(entry, answer).setup();
    }
}
