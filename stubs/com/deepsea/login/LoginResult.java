// Stand-in for the deepsea game SDK's sign-in result (the SDK is not served anywhere).
package com.deepsea.login;

public class LoginResult {
    private final String uid;
    private final String token;

    public LoginResult(String uid, String token) {
        this.uid = uid;
        this.token = token;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }
}
