// Stand-in for the deepsea game SDK's callback (the SDK is not served anywhere): the activities implement it.
package com.deepsea.sdk.callback;

public interface CreateScrmCodeCallback {
    void onSuccess(int code, String url);

    void onFailed(int code, String msg);
}
