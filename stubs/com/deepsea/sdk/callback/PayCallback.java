// Stand-in for the deepsea game SDK's callback (the SDK is not served anywhere): the activities implement it.
package com.deepsea.sdk.callback;

public interface PayCallback {
    void onPaySuccess(int code, String msg);

    void onPayFailed(int code, String msg);

    void onPayError(String msg);
}
