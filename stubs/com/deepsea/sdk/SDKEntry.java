// Stand-in for the deepsea game SDK's entry point. The SDK (sign-in, billing, its game server) is
// not served anywhere, so this plain replacement lets the activities run: it reads the game id and
// package code from the app's manifest, signs in a guest, never takes a payment unless a test says
// so, and logs every call under the tag "DeepseaSDK". Callbacks are answered before a call returns.
package com.deepsea.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.deepsea.bean.GameRoleBean;
import com.deepsea.bean.PayInfo;
import com.deepsea.login.LoginResult;
import com.deepsea.sdk.callback.CreateScrmCodeCallback;
import com.deepsea.sdk.callback.ExitCallback;
import com.deepsea.sdk.callback.InitCallback;
import com.deepsea.sdk.callback.LoginCallback;
import com.deepsea.sdk.callback.LogoutCallback;
import com.deepsea.sdk.callback.PayCallback;
import com.deepsea.util.SDKSettings;

import java.util.Arrays;
import java.util.UUID;

import org.json.JSONObject;

public class SDKEntry {
    public static final String TAG = "DeepseaSDK";
    /** Manifest meta-data that the SDK reads. */
    private static final String GAME_ID = "deepsea.game_id";
    private static final String PACKAGE_CODE = "deepsea.package_code";
    /** The code of onPayFailed: no billing service stands behind this SDK. */
    private static final int NOT_PAID = 1;

    private static final SDKEntry INSTANCE = new SDKEntry();
    private static boolean paysForTest;

    private LogoutCallback logoutCallback;
    private LoginResult signedIn;

    public static SDKEntry getSdkInstance() {
        return INSTANCE;
    }

    /** Only a test calls this: from then on pay() answers success until it is set back. */
    public static void setPaysForTest(boolean pays) {
        paysForTest = pays;
    }

    public static String getPackageCode(Context context) {
        return metaData(context, PACKAGE_CODE);
    }

    private static String metaData(Context context, String name) {
        try {
            Bundle data = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return data == null || data.get(name) == null ? null : String.valueOf(data.get(name));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public void initSdk(Activity activity, InitCallback callback, boolean landscape) {
        Log.i(TAG, "initSdk landscape=" + landscape);
        SDKSettings.gameId = metaData(activity, GAME_ID);
        if (SDKSettings.gameId == null) {
            callback.onInitFailed(1, "no " + GAME_ID + " in the manifest");
        } else {
            callback.onInitSuccess(0, "game " + SDKSettings.gameId + " initialised");
        }
    }

    public void login(Activity activity, LoginCallback callback) {
        signedIn = new LoginResult("guest-" + UUID.randomUUID().toString().substring(0, 8),
                UUID.randomUUID().toString());
        Log.i(TAG, "login uid=" + signedIn.getUid());
        callback.onLoginSuccess(0, signedIn);
    }

    public void setSDKLogoutListener(Activity activity, LogoutCallback callback) {
        Log.i(TAG, "setSDKLogoutListener");
        logoutCallback = callback;
    }

    public void logOut() {
        Log.i(TAG, "logOut uid=" + (signedIn == null ? null : signedIn.getUid()));
        signedIn = null;
        if (logoutCallback != null) {
            logoutCallback.onLogoutSuccess();
        }
    }

    public void pay(PayInfo payInfo, PayCallback callback, Activity activity) {
        Log.i(TAG, "pay " + payInfo + " paid=" + paysForTest);
        if (paysForTest) {
            callback.onPaySuccess(0, "paid");
        } else {
            callback.onPayFailed(NOT_PAID, "not paid: no billing service here");
        }
    }

    public void uploadUserInfo(Activity activity, GameRoleBean roleBean) {
        Log.i(TAG, "uploadUserInfo " + roleBean);
    }

    public void logAction(Activity activity, String type, JSONObject data) {
        Log.i(TAG, "logAction " + type + " " + data);
    }

    public void createScrmCode(String roleid, String rolename, String server_id, String server_name,
                               String tamp_Time, CreateScrmCodeCallback callback) {
        String url = new Uri.Builder().scheme("scrm").authority("code")
                .appendQueryParameter("roleid", roleid)
                .appendQueryParameter("rolename", rolename)
                .appendQueryParameter("server_id", server_id)
                .appendQueryParameter("server_name", server_name)
                .appendQueryParameter("tamp_Time", tamp_Time)
                .build().toString();
        Log.i(TAG, "createScrmCode " + url);
        callback.onSuccess(0, url);
    }

    public void exitGame(Activity activity, ExitCallback callback) {
        Log.i(TAG, "exitGame");
        callback.onExit(true);
    }

    public void sdkOnCreate(Activity activity) {
        Log.i(TAG, "sdkOnCreate");
    }

    public void sdkOnStart(Activity activity) {
        Log.i(TAG, "sdkOnStart");
    }

    public void sdkOnStop(Activity activity) {
        Log.i(TAG, "sdkOnStop");
    }

    public void sdkOnDestroy(Activity activity) {
        Log.i(TAG, "sdkOnDestroy");
    }

    public void sdkOnPause(Activity activity) {
        Log.i(TAG, "sdkOnPause");
    }

    public void sdkOnRestart(Activity activity) {
        Log.i(TAG, "sdkOnRestart");
    }

    public void sdkOnResume(Activity activity) {
        Log.i(TAG, "sdkOnResume");
    }

    public void sdkOnNewIntent(Activity activity, Intent intent) {
        Log.i(TAG, "sdkOnNewIntent " + intent);
    }

    public void handleResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "handleResult " + requestCode + " " + resultCode);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        Log.i(TAG, "onRequestPermissionsResult " + requestCode + " " + Arrays.toString(permissions));
    }

    public void onConfigurationChanged(Configuration newConfig) {
        Log.i(TAG, "onConfigurationChanged " + newConfig);
    }
}
