// Stand-in for the deepsea game SDK's callback (the SDK is not served anywhere): the activities implement it.
package com.deepsea.sdk.callback;

import com.deepsea.login.LoginResult;

public interface LoginCallback {
    void onLoginSuccess(int code, LoginResult loginResult);

    void onLoginFailed(int code, String msg);

    void onLoginError(String msg);
}
