/*
 * Exercises UnityPlayerActivity's bridge methods, lifecycle and input against SDKEntry and
 * UnityPlayer. Results are read from the Robolectric log: SDK calls under SDKEntry.TAG, and player
 * calls and messages to game objects under UnityPlayer.TAG, written as "object.method: argument".
 * Some tests edit the manifest meta-data before building the activity to take another branch.
 * Removing the game id makes init fail; allowing resizable windows moves the player's pause. The
 * helpers filter those logs: sent takes one method's messages to SDKAndroid, lastSdkCall the
 * latest SDK call, pausesAndResumes the player's lifecycle calls after a mark.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.deepsea.sdk.SDKEntry;
import com.renvato.sydhf.ExitTrap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityTest {
    /**
     * A complete payInfo argument; payInfoWithAKeyMissingSendsNothing removes "ext" from it to
     * check that a missing key stops the payment.
     */
    private static final String PAY = "{\"role_id\":\"11\",\"role_name\":\"hero\",\"role_level\":\"3\","
            + "\"server_id\":\"1\",\"server_name\":\"s1\",\"game_no\":\"42\",\"order_money\":\"6\","
            + "\"order_desc\":\"gems\",\"order_name\":\"gems\",\"product_name\":\"60 gems\",\"ext\":\"x\"}";

    @After
    public void notPaying() {
        // SDKEntry's pay switch is static, so without this reset one test's paying would carry
        // into later tests.
        SDKEntry.setPaysForTest(false);
    }

    /** The app's manifest meta-data, as the SDK and the player read it. */
    private static Bundle metaData() {
        String name = RuntimeEnvironment.getApplication().getPackageName();
        // The bundle is Robolectric's live package info, so a change made before the activity is
        // built is what SDKEntry and the player then read.
        return shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(name).applicationInfo.metaData;
    }

    /**
     * setup() runs create, start, post-create, resume and visible, so all start-up calls are
     * logged before a test looks.
     */
    private static UnityPlayerActivity start() {
        return Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
    }

    /**
     * Returns a new list, so callers may filter it with retainAll or removeIf without touching
     * Robolectric's log.
     */
    private static List<String> log(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** What the bridge sent to the game object "SDKAndroid" under that method, in order. */
    private static List<String> sent(String method) {
        // For method X the prefix is 'SDKAndroid.X: ' and the rest is the argument; for example
        // 'SDKAndroid.GameCodeCallback: 10001' gives '10001'.
        String prefix = "SDKAndroid." + method + ": ";
        List<String> args = new ArrayList<>();
        for (String message : log(UnityPlayer.TAG)) {
            if (message.startsWith(prefix)) {
                args.add(message.substring(prefix.length()));
            }
        }
        return args;
    }

    private static String lastSdkCall() {
        List<String> calls = log(SDKEntry.TAG);
        // Throws IndexOutOfBoundsException when nothing was logged under the SDK tag.
        return calls.get(calls.size() - 1);
    }

    @Test
    public void startsWithThePlayerOnceInitSucceeds() {
        UnityPlayerActivity activity = start();
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof UnityPlayer);
        assertTrue(activity.mUnityPlayer.hasFocus());
        // During start-up the codes go to the MainCamera object, not SDKAndroid, so sent() would
        // not return them.
        assertTrue(log(UnityPlayer.TAG).contains("MainCamera.GameCodeCallback: 10001"));
        assertTrue(log(UnityPlayer.TAG).contains("MainCamera.PackageCodeCallback: official"));
    }

    @Test
    public void withoutAGameIdTheSplashStaysAndInputFallsBackToTheActivity() {
        // Without the game id, SDKEntry.initSdk calls onInitFailed, so the player is never
        // created.
        metaData().remove("deepsea.game_id");
        UnityPlayerActivity activity = start();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The content's first child is then the splash view, recognised by its R.color.splash
        // background.
        assertEquals(activity.getColor(R.color.splash), ((ColorDrawable) content.getChildAt(0).getBackground()).getColor());
        assertNull(activity.mUnityPlayer);
        KeyEvent key = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A);
        // With no player, key and touch events go to the activity's default handling, which
        // reports them unhandled (false).
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_A, key));
        assertFalse(activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0)));
        // The player logged nothing at all, which confirms it was never built.
        assertEquals(List.of(), log(UnityPlayer.TAG));
    }

    @Test
    public void codeBridgesSendTheManifestCodes() {
        UnityPlayerActivity activity = start();
        activity.initSdk();
        activity.getGameCode();
        activity.getPackageCode();
        // Expects the bridge's initSdk to send GameCodeCallback as well as InitCallback, hence two
        // GameCodeCallback entries against one PackageCodeCallback.
        assertEquals(List.of(""), sent("InitCallback"));
        assertEquals(List.of("10001", "10001"), sent("GameCodeCallback"));
        assertEquals(List.of("official"), sent("PackageCodeCallback"));
    }

    @Test
    public void loginSendsTheUidAndToken() throws Exception {
        start().login();
        // The LoginCallback argument is JSON; its uid must equal the random one SDKEntry logged.
        JSONObject answer = new JSONObject(sent("LoginCallback").get(0));
        assertEquals(0, answer.getInt("code"));
        assertEquals(lastSdkCall(), "login uid=" + answer.getString("uid"));
        assertFalse(answer.getString("tokenid").isEmpty());
    }

    @Test
    public void payInfoSendsWhatTheSdkAnswered() throws Exception {
        UnityPlayerActivity activity = start();
        activity.login();
        // The payment comes after login, so PayInfo carries the signed-in uid; MainActivityTest,
        // paying without login, sees uid=null.
        activity.payInfo(PAY);
        String uid = new JSONObject(sent("LoginCallback").get(0)).getString("uid");
        assertTrue(lastSdkCall().startsWith("pay {uid=" + uid + ", role_id=11, role_name=hero, role_level=3,"));
        // The JSON's order_money of 6 becomes PayInfo's pay_money.
        assertTrue(lastSdkCall().contains("pay_money=6,"));
        SDKEntry.setPaysForTest(true);
        activity.payInfo(PAY);
        // The failed payment is sent as code 200 and the paid one as code 0, in call order.
        assertEquals(List.of("{\"code\":200}", "{\"code\":0}"), sent("PayCallback"));
    }

    @Test
    public void payInfoWithAKeyMissingSendsNothing() throws Exception {
        UnityPlayerActivity activity = start();
        JSONObject pay = new JSONObject(PAY);
        pay.remove("ext");
        // Both the JSON without ext and the text that is not JSON must leave the bridge silent.
        activity.payInfo(pay.toString());
        activity.payInfo("not json");
        assertEquals(List.of(), sent("PayCallback"));
        // The last SDK call is not pay, so neither attempt reached SDKEntry.pay.
        assertFalse(lastSdkCall().startsWith("pay"));
    }

    @Test
    public void logOutAnswersTheListenerSetAfterInit() {
        start().logOut();
        // logOut reaches the listener the activity registered after init, and the bridge answers
        // it with "0".
        assertEquals(List.of("0"), sent("LogoutCallback"));
    }

    @Test
    public void roleAndActionsReachTheSdk() {
        UnityPlayerActivity activity = start();
        activity.uploadUserInfo("{\"type\":\"1\",\"roleid\":\"11\",\"rolename\":\"hero\",\"level\":\"3\","
                + "\"server_id\":\"1\",\"server_name\":\"s1\",\"hasgold\":\"5\",\"vip\":\"0\",\"roleCreateTime\":\"1700\"}");
        // The JSON key hasgold arrives as the bean's hasGold. The order follows the setter calls
        // because the bean keeps a LinkedHashMap.
        assertEquals("uploadUserInfo {type=1, roleid=11, rolename=hero, level=3, server_id=1, server_name=s1, "
                + "hasGold=5, vip=0, roleCreateTime=1700}", lastSdkCall());
        activity.logAction("{\"type\":\"level_up\",\"level\":4}");
        // The JSON's type becomes the action type, and the whole object is passed on as data.
        assertEquals("logAction level_up {\"type\":\"level_up\",\"level\":4}", lastSdkCall());
    }

    @Test
    public void createScrmCodeSendsTheUrl() throws Exception {
        start().createScrmCode("{\"roleid\":\"11\",\"rolename\":\"hero\",\"server_id\":\"1\","
                + "\"server_name\":\"s1\",\"tamp_Time\":\"1700\"}");
        JSONObject answer = new JSONObject(sent("CreateScrmCodeCallback").get(0));
        assertEquals(0, answer.getInt("code"));
        // SDKEntry builds this URL with Uri.Builder from the five values in argument order, and
        // the bridge returns it under "url".
        assertEquals("scrm://code?roleid=11&rolename=hero&server_id=1&server_name=s1&tamp_Time=1700",
                answer.getString("url"));
    }

    @Test
    public void exitGameTellsTheGameAndLeavesTheProcessRunning() {
        UnityPlayerActivity activity = start();
        // Unlike back in MainActivity, the bridge's exitGame only sends ExitCallback; no
        // System.exit happens, so exitStatusOf returns null.
        assertNull(ExitTrap.exitStatusOf(activity::exitGame));
        assertEquals(List.of(""), sent("ExitCallback"));
    }

    @Test
    public void installApkOpensAnExistingFileThroughTheFileProvider() throws IOException {
        UnityPlayerActivity activity = start();
        File apk = new File(activity.getFilesDir(), "update.apk");
        // The file does not exist yet, so nothing may be started.
        activity.InstallApk(apk.getPath());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // An empty file is enough for the install intent to be started.
        new FileOutputStream(apk).close();
        activity.InstallApk(apk.getPath());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The APK is offered through the FileProvider's content URI rather than a file path, and
        // read permission is the only flag.
        assertEquals("content://com.renvato.sydhf.fileProvider/files/update.apk", intent.getDataString());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, intent.getFlags());
    }

    /** The player's pause and resume calls since the mark, in order. */
    private static List<String> pausesAndResumes(int mark) {
        List<String> calls = log(UnityPlayer.TAG);
        calls = calls.subList(mark, calls.size());
        // subList is a view of the fresh list from log(), so retainAll removes the other entries
        // from that list too, keeping pause and resume in order.
        calls.retainAll(List.of("pause", "resume"));
        return calls;
    }

    @Test
    public void playerPausesInPauseAndResumesInResumeWithoutResizableWindows() {
        ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        // The mark skips the player calls made during setup, which itself resumed the player.
        int mark = log(UnityPlayer.TAG).size();
        controller.pause();
        assertEquals(List.of("pause"), pausesAndResumes(mark));
        controller.stop().restart();
        // Without resizable windows, stop and restart leave the list unchanged; only onPause and
        // onResume reach the player.
        assertEquals(List.of("pause"), pausesAndResumes(mark));
        controller.resume();
        assertEquals(List.of("pause", "resume"), pausesAndResumes(mark));
    }

    @Test
    public void playerPausesInStopAndResumesInStartWithResizableWindows() {
        // Set before the activity is built, so the player reads it at creation.
        metaData().putBoolean("unity.allow-resizable-window", true);
        ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        int mark = log(UnityPlayer.TAG).size();
        controller.pause();
        // With resizable windows allowed, pause leaves the player running; it pauses only once the
        // activity is stopped.
        assertEquals(List.of(), pausesAndResumes(mark));
        controller.stop();
        assertEquals(List.of("pause"), pausesAndResumes(mark));
        controller.restart().resume();
        assertEquals(List.of("pause", "resume"), pausesAndResumes(mark));
    }

    @Test
    public void lowMemoryAndCriticalTrimReachThePlayer() {
        UnityPlayerActivity activity = start();
        activity.onLowMemory();
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL);
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        List<String> calls = log(UnityPlayer.TAG);
        // Two lowMemory lines mean one from onLowMemory and one from the critical trim, while
        // TRIM_MEMORY_UI_HIDDEN is expected to pass nothing on.
        calls.retainAll(List.of("lowMemory"));
        assertEquals(2, calls.size());
    }

    @Test
    public void inputGoesToThePlayerOnceItExists() {
        UnityPlayerActivity activity = start();
        KeyEvent key = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A);
        MotionEvent touch = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_A, key));
        assertTrue(activity.onKeyUp(KeyEvent.KEYCODE_A, key));
        assertTrue(activity.onTouchEvent(touch));
        assertTrue(activity.onGenericMotionEvent(touch));
        // This constructor makes an ACTION_MULTIPLE event carrying the characters "abc", which
        // dispatchKeyEvent must also hand to the player.
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(0, "abc", 0, 0)));
        List<String> calls = log(UnityPlayer.TAG);
        calls.removeIf(call -> !call.startsWith("injectEvent"));
        // Each of the five handlers passes its event to the player's injectEvent exactly once.
        assertEquals(5, calls.size());
    }
}
