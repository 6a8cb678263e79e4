// Stand-in for the U8 channel SDK (a host framework that loads each channel's plugins; no registry serves it): the game's listener.
package com.u8.sdk;

public interface IU8SDKListener {
    void onResult(int code, String msg);
}
