// Stand-in for the deepsea game SDK's callback (the SDK is not served anywhere): the activities implement it.
package com.deepsea.sdk.callback;

public interface ExitCallback {
    void onExit(boolean needExit);
}
