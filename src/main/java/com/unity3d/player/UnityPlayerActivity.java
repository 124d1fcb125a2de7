/*
 * Hosts the Unity player inside an Activity and bridges it to a third-party SDK reached through
 * SDKEntry. onCreate shows a splash layout and starts SDK initialization. Only when initialization
 * succeeds does it build the UnityPlayer, swap it in as content, send the game id and package
 * code, and register the logout listener. Lifecycle, input and result callbacks go to the SDK and,
 * once it exists, to the player. The public bridge methods post their work to the UI thread, parse
 * a JSON argument, call the SDK, and answer through UnitySendMessage with a JSON code of 0, 200 or
 * 400.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.FileProvider;

import com.deepsea.bean.GameRoleBean;
import com.deepsea.bean.PayInfo;
import com.deepsea.login.LoginResult;
import com.deepsea.sdk.SDKEntry;
import com.deepsea.sdk.callback.CreateScrmCodeCallback;
import com.deepsea.sdk.callback.ExitCallback;
import com.deepsea.sdk.callback.InitCallback;
import com.deepsea.sdk.callback.LoginCallback;
import com.deepsea.sdk.callback.LogoutCallback;
import com.deepsea.sdk.callback.PayCallback;
import com.deepsea.util.SDKSettings;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class UnityPlayerActivity extends Activity implements IUnityPlayerLifecycleEvents {
    /**
     * Stays null until the SDK init callback creates it, so every use outside that callback checks
     * for null first.
     */
    protected UnityPlayer mUnityPlayer;
    /**
     * Assigned in onCreate and then used without null checks by the lifecycle overrides, which the
     * platform only calls after onCreate.
     */
    private SDKEntry sdk;
    /**
     * Both stay empty until a login reports code 0. payInfo reads uid, so a payment made before
     * login carries an empty uid.
     */
    private String tokenid = "";
    private String uid = "";

    /**
     * Subclasses can override this to rewrite the "unity" intent extra. The default returns it
     * unchanged, which is null when the extra is absent.
     */
    protected String updateUnityCommandLineArguments(String cmdLine) {
        return cmdLine;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        String cmdLine = updateUnityCommandLineArguments(getIntent().getStringExtra("unity"));
        // The possibly rewritten value is stored back into the launch intent under the same key.
        getIntent().putExtra("unity", cmdLine);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Hides the status bar. On API 28 and later the short-edges cutout mode also lets content
        // extend into a display cutout on the short edges.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
        // The flags are ORed onto the current visibility so that bits already set on the decor
        // view are kept.
        int visibility = getWindow().getDecorView().getSystemUiVisibility();
        visibility |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        visibility |= View.SYSTEM_UI_FLAG_FULLSCREEN;
        visibility |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;


        getWindow().getDecorView().setSystemUiVisibility(visibility);
        // The splash layout stays on screen until SDK initialization succeeds. If it fails,
        // nothing replaces it.
        setContentView(R.layout.splash);



        sdk = SDKEntry.getSdkInstance();
        // sdkOnCreate runs before initSdk, keeping the SDK's lifecycle call ahead of its
        // initialization.
        sdk.sdkOnCreate(this);
        sdk.initSdk(this, new InitCallback() {
            @Override
            public void onInitSuccess(int code, String msg) {
                Log.i("SHLog", "初始化成功：" + msg);
                // Creating and attaching the player view must happen on the main thread, whatever
                // thread the SDK uses for this callback.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The activity is both the context and the lifecycle listener, since it
                        // implements IUnityPlayerLifecycleEvents.
                        mUnityPlayer = new UnityPlayer(UnityPlayerActivity.this, UnityPlayerActivity.this);
                        setContentView(mUnityPlayer);
                        mUnityPlayer.requestFocus();
                        // An explicit resume is needed because onResume most likely ran while
                        // mUnityPlayer was still null and skipped it.
                        mUnityPlayer.resume();

                        //发送gameid命令：
                        SendMsgToUnityHotFix("GameCodeCallback", SDKSettings.gameId);

                        SendMsgToUnityHotFix("PackageCodeCallback", SDKEntry.getPackageCode(UnityPlayerActivity.this));


                        // Registered only after a successful init. The listener replies with the
                        // plain strings "0" or "200", not JSON, unlike the other callbacks.
                        sdk.setSDKLogoutListener(UnityPlayerActivity.this, new LogoutCallback() {
                            @Override
                            public void onLogoutSuccess() {
                                SendMsgToUnity("LogoutCallback", "0");
                            }

                            @Override
                            public void onLogoutFailed() {
                                SendMsgToUnity("LogoutCallback", "200");
                            }
                        });
                    }

                });


            }

            @Override
            public void onInitFailed(int code, String msg) {
                // Both failure paths only log. No message reaches Unity, and no player is created.
                Log.i("SHLog", "初始化失败，code ：" + code + ", msg：" + msg);
            }

            @Override
            public void onInitError(String msg) {
                Log.i("SHLog", "初始化失败：" + msg);
            }
        }, true);

    }

    @Override
    public void onUnityPlayerUnloaded() {
        // When Unity unloads, the task is sent to the back rather than the activity finishing.
        moveTaskToBack(true);
    }

    @Override
    public void onUnityPlayerQuitted() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode,data);
        // Results are forwarded to the SDK after the framework handles them, so SDK-started
        // activities can report back.
        sdk.handleResult(requestCode, resultCode,data);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        // Replace the launch intent with the one received here.
        setIntent(intent);
        if (mUnityPlayer != null)
            mUnityPlayer.newIntent(intent);
        // The SDK receives every new intent, including those that arrive before the player exists.
        sdk.sdkOnNewIntent(this,intent);
    }

    @Override
    public void onBackPressed(){
        // Back press asks the SDK whether to quit. When needExit is true, System.exit(0) ends the
        // process at once without the usual finish path.
        sdk.exitGame(this, new ExitCallback() {
            @Override
            public void onExit(boolean needExit) {
                if(needExit){
                    System.exit(0);
                }
            }
        });
    }

    @Override protected void onDestroy() {
        // The player is destroyed before the SDK teardown and super.onDestroy.
        if (mUnityPlayer != null) mUnityPlayer.destroy();
        sdk.sdkOnDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        sdk.sdkOnStop(this);
        super.onStop();
        // onStop and onStart pause and resume the player only when resizable windows are allowed.
        // Otherwise onPause and onResume do it, so exactly one of the two pairs is active.
        if (!MultiWindowSupport.getAllowResizableWindow(this))
            return;

        if(mUnityPlayer != null)
            mUnityPlayer.pause();
    }

    @Override
    protected void onStart() {
        sdk.sdkOnStart(this);
        super.onStart();
        if (!MultiWindowSupport.getAllowResizableWindow(this))
            return;

        if(mUnityPlayer != null)
            mUnityPlayer.resume();

    }

    @Override protected void onPause()
    {

        super.onPause();
        sdk.sdkOnPause(this);
        // The current multi-window mode is saved here so onResume can ask whether it changed to
        // true.
        MultiWindowSupport.saveMultiWindowMode(this);
        // Example: with resizable windows allowed, this returns early and the player keeps running
        // until onStop. It stays active while visible but unfocused in split screen.
        if (MultiWindowSupport.getAllowResizableWindow(this))
            return;

        if (mUnityPlayer != null)
            mUnityPlayer.pause();
    }

    @Override protected void onResume()
    {
        super.onResume();
        sdk.sdkOnResume(this);
        // Resume is skipped only when resizable windows are allowed and multi-window mode did not
        // change to true. In that case onStart already resumed the player. In every other case it
        // resumes here.
        if (MultiWindowSupport.getAllowResizableWindow(this) && !MultiWindowSupport.isMultiWindowModeChangedToTrue(this))
            return;

        if (mUnityPlayer != null)
            mUnityPlayer.resume();
    }

    @Override public void onLowMemory()
    {
        super.onLowMemory();
        // Unity is told about low memory only once the player exists.
        if (mUnityPlayer != null)
            mUnityPlayer.lowMemory();
    }

    @Override public void onTrimMemory(int level)
    {
        super.onTrimMemory(level);
        // Of the trim levels, only TRIM_MEMORY_RUNNING_CRITICAL is passed to Unity. Other levels
        // just reach the superclass.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL)
        {
            if (mUnityPlayer != null)
                mUnityPlayer.lowMemory();
        }
    }

    @Override public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        if (mUnityPlayer != null)
            mUnityPlayer.configurationChanged(newConfig);
        // The SDK gets configuration changes too, even before the player exists.
        sdk.onConfigurationChanged( newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are passed to the SDK with the activity after the framework call.
        sdk.onRequestPermissionsResult(this,requestCode, permissions, grantResults);
    }

    // Notify Unity of the focus change.
    @Override public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        if (mUnityPlayer != null)
            mUnityPlayer.windowFocusChanged(hasFocus);
    }

    // Force event injection of ACTION_MULTIPLE key events by overriding dispatchKeyEvent().
    @Override public boolean dispatchKeyEvent(KeyEvent event)
    {
        // ACTION_MULTIPLE events go straight to the player. All other keys take normal dispatch
        // and reach onKeyDown or onKeyUp below.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE && mUnityPlayer != null) {
            return mUnityPlayer.injectEvent(event);
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    // Pass any events not handled by (unfocused) views straight to UnityPlayer
    @Override public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        // While the splash is showing there is no player, so input falls back to default Activity
        // handling.
        if (mUnityPlayer == null) return super.onKeyUp(keyCode, event);
        return mUnityPlayer.injectEvent(event);
    }
    @Override public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (mUnityPlayer == null) return super.onKeyDown(keyCode, event);
        return mUnityPlayer.injectEvent(event);
    }
    @Override public boolean onTouchEvent(MotionEvent event)
    {
        if (mUnityPlayer == null) return super.onTouchEvent(event);
        return mUnityPlayer.injectEvent(event);
    }
    @Override public boolean onGenericMotionEvent(MotionEvent event)
    {
        if (mUnityPlayer == null) return super.onGenericMotionEvent(event);
        return mUnityPlayer.injectEvent(event);
    }


    //回调unity主体
    public void SendMsgToUnity(String FunctionName, String Arg){
        // Calls method FunctionName with Arg on the GameObject named "SDKAndroid". The call lands
        // only if the scene has an object by that name.
        UnityPlayer.UnitySendMessage("SDKAndroid",FunctionName,Arg);
    }

    //回调热更新主体
    public void SendMsgToUnityHotFix(String FunctionName, String Arg){
        // Same as SendMsgToUnity, but targets the GameObject named "MainCamera".
        UnityPlayer.UnitySendMessage("MainCamera",FunctionName,Arg);
    }

    /**
     * Does not touch the SDK. It only replies with an empty InitCallback and the game id.
     */
    public void initSdk(){
        SendMsgToUnity("InitCallback","");

        SendMsgToUnity("GameCodeCallback", SDKSettings.gameId);

    }


    //登录接口
    public void login(){
        Log.i("SHLog", "(UnityPlayerActivity) 触发 login");
        // The SDK login runs on the UI thread. Its result comes back as a LoginCallback JSON
        // reply, not a return value.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i("SHLog", "(UnityPlayerActivity) 触发 sdk login");
                sdk.login(UnityPlayerActivity.this, new LoginCallback() {
                    @Override
                    public void onLoginSuccess(int code, LoginResult loginResult) {
                        // Only code 0 stores the session and replies, for example
                        // {"code":0,"uid":"…","tokenid":"…"}. Any other code here sends nothing.
                        if(code == 0){
                            uid = loginResult.getUid();
                            tokenid = loginResult.getToken();
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("code",0);
                                jsonObject.put("uid",uid);
                                jsonObject.put("tokenid",tokenid);
                            } catch (JSONException e) {
                            }
                            SendMsgToUnity("LoginCallback",jsonObject.toString());
                        }
                    }

                    @Override
                    public void onLoginFailed(int code, String msg) {
                        Log.i("SHLog", "(UnityPlayerActivity) onLoginFailed, code : " + code + ", msg : " + msg);
                        JSONObject jsonObject = new JSONObject();
                        try {
                            // Failure replies code 200 and error replies code 400. The SDK message
                            // is only logged, never sent to Unity.
                            jsonObject.put("code",200);
                        } catch (JSONException e) {

                        }
                        SendMsgToUnity("LoginCallback", jsonObject.toString());
                    }

                    @Override
                    public void onLoginError(String msg) {
                        Log.i("SHLog", "(UnityPlayerActivity) onLoginError, msg : " + msg);
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("code",400);
                        } catch (JSONException e) {

                        }
                        SendMsgToUnity("LoginCallback",jsonObject.toString());
                    }
                });
            }
        });
    }

    //支付接口
    public void payInfo(final String jsonString){
        // Expects a JSON object with role_id, role_name, role_level, server_id, server_name,
        // game_no, order_money, order_desc, order_name, product_name and ext.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject(jsonString);
                    PayInfo payInfo = new PayInfo();
                    // uid comes from the last successful login, not from the JSON.
                    payInfo.setUid(uid);
                    payInfo.setRole_id(jsonObject.getString("role_id"));
                    payInfo.setRole_name(jsonObject.getString("role_name"));
                    payInfo.setRole_level(jsonObject.getString("role_level"));
                    payInfo.setServer_id(jsonObject.getString("server_id"));
                    payInfo.setServer_name(jsonObject.getString("server_name"));
                    payInfo.setGame_no(jsonObject.getString("game_no"));
                    // The JSON key order_money fills the pay_money field.
                    payInfo.setPay_money(jsonObject.getString("order_money"));
                    payInfo.setOrder_desc(jsonObject.getString("order_desc"));
                    payInfo.setOrder_name(jsonObject.getString("order_name"));
                    payInfo.setProduct_name(jsonObject.getString("product_name"));
                    payInfo.setExt(jsonObject.getString("ext"));


                    // PayCallback replies carry only a code: 0 success, 200 failed, 400 error.
                    sdk.pay(payInfo, new PayCallback() {
                        @Override
                        public void onPaySuccess(int code, String msg) {
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("code",0);
                            } catch (JSONException e) {

                            }
                            SendMsgToUnity("PayCallback",jsonObject.toString());
                        }

                        @Override
                        public void onPayFailed(int code, String msg) {
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("code",200);
                            } catch (JSONException e) {

                            }
                            SendMsgToUnity("PayCallback",jsonObject.toString());
                        }

                        @Override
                        public void onPayError(String msg) {
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("code",400);
                            } catch (JSONException e) {

                            }
                            SendMsgToUnity("PayCallback",jsonObject.toString());
                        }
                    },UnityPlayerActivity.this);
                } catch (JSONException e) {

                }


            }
        });

    }

    //注销接口
    public void logOut(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // No reply is sent here. The outcome reaches Unity through the logout listener
                // registered after init, as LogoutCallback "0" or "200".
                sdk.logOut();
            }
        });


    }


    //角色信息上传
    public void uploadUserInfo(final String jsonString){
        // Requires type, roleid, rolename, level, server_id, server_name, hasgold, vip and
        // roleCreateTime. Nothing is sent back on success or on a JSON error.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject(jsonString);
                    GameRoleBean roleBean = new GameRoleBean();
                    roleBean.setType(jsonObject.getString("type"));
                    roleBean.setRoleid(jsonObject.getString("roleid"));
                    roleBean.setRolename(jsonObject.getString("rolename"));
                    roleBean.setLevel(jsonObject.getString("level"));
                    roleBean.setServer_id(jsonObject.getString("server_id"));
                    roleBean.setServer_name(jsonObject.getString("server_name"));
                    // The lowercase key hasgold fills setHasGold.
                    roleBean.setHasGold(jsonObject.getString("hasgold"));
                    roleBean.setVip(jsonObject.getString("vip"));
                    roleBean.setRoleCreateTime( jsonObject.getString("roleCreateTime"));
                    sdk.uploadUserInfo(UnityPlayerActivity.this,roleBean);
                } catch (JSONException e) {

                }
            }
        });

    }


    //生成scrm码
    public void createScrmCode(final String jsonString){
        // Requires roleid, rolename, server_id, server_name and tamp_Time, all passed to the SDK
        // as strings.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject(jsonString);
                    String roleid = jsonObject.getString("roleid");
                    String rolename = jsonObject.getString("rolename");
                    String server_id = jsonObject.getString("server_id");
                    String server_name =jsonObject.getString("server_name");
                    String tamp_Time = jsonObject.getString("tamp_Time");
                    sdk.createScrmCode(roleid, rolename, server_id, server_name, tamp_Time, new CreateScrmCodeCallback() {
                        @Override
                        public void onSuccess(int code, String url) {
                            // Success replies {"code":0,"url":…}. Failure logs the details and
                            // replies {"code":200}.
                            JSONObject jsonObject1 = new JSONObject();
                            try {
                                jsonObject1.put("code",0);
                                jsonObject1.put("url",url);
                            } catch (JSONException e) {

                            }
                            SendMsgToUnity("CreateScrmCodeCallback",jsonObject1.toString());
                        }

                        @Override
                        public void onFailed(int code, String msg) {
                            Log.i("SHLog","createScrmCode Failed："+"code:" + code +" msg:"+msg);
                            JSONObject jsonObject1 = new JSONObject();
                            try {
                                jsonObject1.put("code",200);
                            } catch (JSONException e) {

                            }

                            SendMsgToUnity("CreateScrmCodeCallback",jsonObject1.toString());
                        }
                    });
                } catch (JSONException e) {

                }

            }
        });
    }

    //打点接口
    public void logAction(final String jsonString){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject(jsonString);
                    // The SDK receives the "type" value and the whole parsed object, type field
                    // included.
                    sdk.logAction(UnityPlayerActivity.this,jsonObject.getString("type"),jsonObject);
                } catch (JSONException e) {

                }
            }
        });
    }

    //退出游戏接口
    public void exitGame(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Unlike onBackPressed, the process is not ended here. When needExit is true,
                // Unity gets an empty ExitCallback and decides what to do.
                sdk.exitGame(UnityPlayerActivity.this, new ExitCallback() {
                    @Override
                    public void onExit(boolean needExit) {
                        if(needExit){
                            SendMsgToUnity("ExitCallback","");
                        }
                    }
                });
            }
        });
    }




    public void getPackageCode(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Replies through "SDKAndroid", while the same value at startup went to
                // "MainCamera".
                SendMsgToUnity("PackageCodeCallback", SDKEntry.getPackageCode(UnityPlayerActivity.this));
            }
        });

    }

    public void getGameCode(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SendMsgToUnity("GameCodeCallback", SDKSettings.gameId);
            }
        });

    }



    /**
     * A path that does not exist returns silently and sends no message to Unity.
     */
    public void InstallApk(final String path) {
        File apkfile = new File(path);
        if (!apkfile.exists()) {
            return;
        }
        String type = "application/vnd.android.package-archive";
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // From API 24, the file is shared as a content URI with a read grant. The authority
        // packageName + ".fileProvider" must match a FileProvider declared in the manifest, or
        // getUriForFile throws.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // setFlags replaces all flags, so this branch sets only the read grant. The older
            // branch sets only FLAG_ACTIVITY_NEW_TASK.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri contentUri = FileProvider.getUriForFile(UnityPlayer.currentActivity,UnityPlayer.currentActivity.getPackageName() + ".fileProvider", apkfile);
            intent.setDataAndType(contentUri, type);
        } else {
            intent.setDataAndType(Uri.fromFile(apkfile), type);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // The installer is started from UnityPlayer.currentActivity, not from this activity.
        UnityPlayer.currentActivity.startActivity(intent);
    }

}
