/*
 * Callback pair for login outcomes, each carrying code, payload and channel name.
 */
package com.sg.welrevio.Listener;

public interface LoginListener {
   void onLoginSuccess(int code ,String data ,String channel);
   void onLoginError(int code ,String data ,String channel);
}
