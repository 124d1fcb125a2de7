/*
 * Test screen that drives a game SDK through its login, role upload, payment, logout and exit
 * flows. onCreate sets up a full-screen window, binds six buttons to this activity as their click
 * listener, then gets the SDK instance and calls sdkOnCreate, initSdk and the logout-listener
 * registration in that order. onClick sends each button to one SDK call, and the uid stored by a
 * successful login is what a later payment sends. The lifecycle methods, activity results,
 * permission results and the back key are all passed to the same SDK object, so it must be
 * assigned in onCreate before any of them run.
 */
package com.sdk.main;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.deepsea.bean.AdTypeInfo;
import com.deepsea.bean.GameRoleBean;
import com.deepsea.bean.PayInfo;
import com.deepsea.login.LoginResult;
import com.deepsea.sdk.SDKEntry;
import com.deepsea.sdk.callback.ExitCallback;
import com.deepsea.sdk.callback.InitCallback;
import com.deepsea.sdk.callback.LoginCallback;
import com.deepsea.sdk.callback.LogoutCallback;
import com.deepsea.sdk.callback.PayCallback;

import java.util.HashMap;

public class MainActivity extends Activity implements View.OnClickListener {

    private Button login_btn;
    private Button logOut, pay_btn;
    /**
     * Assigned once in onCreate and then used by every click and lifecycle handler with no null
     * check.
     */
    private SDKEntry sdk;
    /**
     * Null until a login succeeds with code 0. Payment reads it as is, and the logout callback
     * does not clear it, so it keeps the last uid after a logout.
     */
    private String uid;
    private String uname = "";
    private Button upload_btn;
    private Button videoReward;
    private Button userCenter;
    private GameSplashDialog dialog;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("TAG", "onCreate: " + getApplicationContext().getApplicationInfo().packageName);

        // Keeps the display awake for as long as this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // check api 28
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Android requires window features to be requested before setContentView, so both
            // branches do this ahead of the layout being set below.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            //设置window全屏
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // Short-edges mode lets the content extend into a display cutout on the short edges of
            // the screen instead of leaving a black band.
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);

            View decorView = getWindow().getDecorView();
            // Reads the existing visibility bits so that ORing in the full-screen flags keeps
            // whatever was already set.
            int systemUiVisibility = decorView.getSystemUiVisibility();
            int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            systemUiVisibility |= flags;

            getWindow().getDecorView().setSystemUiVisibility(systemUiVisibility);
        } else {
            // Pre-Android 9 path: it uses the older window flag for full screen instead of system
            // UI visibility bits, and pans the window rather than resizing it when the soft
            // keyboard opens.
            getWindow().setFormat(PixelFormat.TRANSLUCENT);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//状态栏全屏
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);//软键盘弹出时平移窗口
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        // Turns off outline clipping on the decor view so that drawing is not cut to its outline
        // shape.
        getWindow().getDecorView().setClipToOutline(false);
        setContentView(R.layout.activity_main);

        login_btn = findViewById(R.id.login_btn);
        upload_btn = findViewById(R.id.upload_btn);
        pay_btn = findViewById(R.id.pay_btn);
        logOut = findViewById(R.id.logout_btn);
        userCenter = findViewById(R.id.btn_user_center);
        videoReward = findViewById(R.id.btn_video_reward);
        login_btn.setOnClickListener(this);
        upload_btn.setOnClickListener(this);
        pay_btn.setOnClickListener(this);
        logOut.setOnClickListener(this);
        userCenter.setOnClickListener(this);
        videoReward.setOnClickListener(this);
        // The SDK instance comes from a static accessor and is handed this activity for creation,
        // initialization and logout events.
        sdk = SDKEntry.getSdkInstance();
        sdk.sdkOnCreate(this);
        sdk.initSdk(this, new InitCallback() {

            @Override
            public void onInitSuccess(int code, String msg) {
                // Success only prints the code. Failure and error are ignored, so the buttons stay
                // usable even if initialization fails.
                System.out.println("code:" + code);
            }

            @Override
            public void onInitFailed(int code, String msg) {

            }

            @Override
            public void onInitError(String _strError) {

            }
        },true);

        sdk.setSDKLogoutListener(this, new LogoutCallback() {
            @Override
            public void onLogoutSuccess() {
                // Only logs; the stored uid and any screen state are left unchanged.
                Log.e("SHL","LogoutCallback");
            }

            @Override
            public void onLogoutFailed() {

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_btn:
                sdk.login(this, new LoginCallback() {

                    @Override
                    public void onLoginSuccess(int code, LoginResult loginResult) {
                        // A success callback with a non-zero code stores nothing and shows no
                        // toast.
                        if (code == 0) {
                            uid = loginResult.getUid();
                            Toast.makeText(MainActivity.this, "LoginSuccessed:uid=" + uid, Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onLoginFailed(int code, String msg) {
                        Toast.makeText(MainActivity.this, "LoginFailed:msg=" + msg, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onLoginError(String msg) {
                        Toast.makeText(MainActivity.this, "LoginError:msg=" + msg, Toast.LENGTH_LONG).show();
                    }
                });
                break;
            case R.id.upload_btn:
                // Role report with type "3" and fixed test values. The create time is the current
                // epoch milliseconds turned into a string, so it changes on every tap.
                GameRoleBean roleBean = new GameRoleBean();
                roleBean.setType("3");
                roleBean.setRoleid("11");
                roleBean.setRolename("测试");
                roleBean.setLevel("1");
                roleBean.setServer_id("1");
                roleBean.setServer_name("1");
                roleBean.setHasGold("10");
                roleBean.setVip("1");
                roleBean.setRoleCreateTime("" + System.currentTimeMillis());
                roleBean.setSword("1000");
                roleBean.setExt("ext");
                sdk.uploadUserInfo(this, roleBean);
                break;
            case R.id.btn_user_center:
               // Builds the same fixed role fields as the upload case but with type "2".
               GameRoleBean roleData = new GameRoleBean();
                roleData.setType("2");
                roleData.setRoleid("11");
                roleData.setRolename("测试");
                roleData.setLevel("1");
                roleData.setServer_id("1");
                roleData.setServer_name("1");
                roleData.setHasGold("10");
                roleData.setVip("1");
                roleData.setRoleCreateTime("" + System.currentTimeMillis());
                roleData.setSword("1000");
                roleData.setExt("ext");
                break;
            case R.id.btn_video_reward:
                // Sets the ad video type to "default".
                final AdTypeInfo adTypeInfo = new AdTypeInfo();
                adTypeInfo.setVideo("default");
                break;
            case R.id.logout_btn:

                sdk.logOut();
                break;
            case R.id.pay_btn:
                // The same product id goes into both the map and the PayInfo below.
                String productId = "gtest_pay_01";
                // Order fields keyed by name. "game_no" is the current time in milliseconds, so
                // two taps in different milliseconds give different order numbers.
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("uid", uid);
                map.put("uname", uname);
                map.put("role_id", "11");
                map.put("role_name", "测试");// utf-8 format
                map.put("role_level", "1");
                map.put("server_id", "1");
                map.put("server_name", "1");
                map.put("game_no", "" + System.currentTimeMillis());
                map.put("pay_money", "1");
                map.put("order_desc", "111");
                map.put("order_name", "111");

                map.put("product_name", "1元特价包");// utf-8 format
                map.put("productId", productId);
                map.put("ext", "111");
                // Order object that is actually passed to pay. Its uid is the field set at login,
                // so it is null if no login has succeeded yet.
                final PayInfo payInfo = new PayInfo();

                payInfo.setUid(uid);
                payInfo.setRole_id("11");
                payInfo.setRole_name("测试");// utf-8 format
                payInfo.setRole_level("1");
                payInfo.setServer_id("1");
                payInfo.setServer_name("1");
                payInfo.setGame_no("" + System.currentTimeMillis());
                payInfo.setPay_money("100");
                payInfo.setOrder_desc("111");
                payInfo.setOrder_name("111");
                payInfo.setProduct_name("1元特价包");// utf-8 format
                payInfo.setProduct_id(productId);
                payInfo.setExt("111");
                // Only success shows a toast with the returned code and message; failure and error
                // produce no feedback.
                sdk.pay(payInfo, new PayCallback() {

                    @Override
                    public void onPaySuccess(int code, String msg) {
                        Toast.makeText(MainActivity.this, "code=" + code + ",msg=" + msg, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onPayFailed(int code, String msg) {

                    }

                    @Override
                    public void onPayError(String msg) {

                    }
                }, this);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onStart() {
        // onStart, onStop and onDestroy tell the SDK before calling super, while onPause,
        // onRestart and onResume call super first.
        sdk.sdkOnStart(this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        sdk.sdkOnStop(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        sdk.sdkOnDestroy(this);
        super.onDestroy();
    }


    @Override
    protected void onPause() {
        super.onPause();
        sdk.sdkOnPause(this);
    }

    @Override
    public void onRestart() {
            super.onRestart();
        sdk.sdkOnRestart(this);
    }

    @Override
    public void onResume() {
            super.onResume();
        sdk.sdkOnResume(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is forwarded after super, whatever the request code, so the SDK
        // sees results for requests it started itself.
        sdk.handleResult(requestCode, resultCode, data);
    }


    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the back key never finishes the activity by
        // itself. It closes only when the SDK's exit callback reports needExit as true, and
        // System.exit(0) then ends the whole process rather than just this activity.
        sdk.exitGame(this, new ExitCallback() {

            @Override
            public void onExit(boolean needExit) {
                if (needExit) {
                    System.exit(0);
                }

            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResult) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResult);
        // Permission results go to the SDK together with this activity, after the framework's
        // default handling.
        sdk.onRequestPermissionsResult(this,requestCode, permissions, grantResult);
    }
}
