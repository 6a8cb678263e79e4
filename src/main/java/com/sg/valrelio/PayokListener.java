/*
 * Callback that receives the outcome of a pay-success report sent to the pay server.
 */
package com.sg.valrelio;

public  interface PayokListener {
    void Error(int code, String msg);
    void Success(int code, String msg, String order);
}
