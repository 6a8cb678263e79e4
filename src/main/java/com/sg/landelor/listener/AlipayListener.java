/*
 * Callback pair for an outcome that either succeeds or fails with a message.
 */
package com.sg.landelor.listener;

public interface AlipayListener {
    void onSuccess(String s);

    void onError(String s);
}
