// Stand-in for the QQ Connect SDK (a sign-in service that can't be had here): the login listener.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);
    void onError(UiError uiError);
    void onCancel();
}
