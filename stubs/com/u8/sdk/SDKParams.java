// Stand-in for the U8 channel SDK (a host framework that loads each channel's plugins; no registry serves it): the SDK params, read from the host app's manifest meta-data.
package com.u8.sdk;

import android.os.Bundle;

public class SDKParams {
    private final Bundle params;

    public SDKParams(Bundle params) {
        this.params = params;
    }

    public String getString(String key) {
        Object value = params.get(key);
        return value == null ? null : value.toString();
    }
}
