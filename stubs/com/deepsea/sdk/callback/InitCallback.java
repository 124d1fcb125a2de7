// Stand-in for the deepsea game SDK's callback (the SDK is not served anywhere): the activities implement it.
package com.deepsea.sdk.callback;

public interface InitCallback {
    void onInitSuccess(int code, String msg);

    void onInitFailed(int code, String msg);

    void onInitError(String msg);
}
