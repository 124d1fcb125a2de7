/*
 * Checks MainActivity's buttons against SDKEntry. Each test gets a freshly built activity, taps
 * one button and reads either what SDKEntry logged under its tag or the toast that followed. The
 * five SDK calls made during start-up come first in that log, so index 5 is the call the tapped
 * button caused. notPaying resets SDKEntry's static pay switch after every test, so a paying test
 * can't leak into the next.
 */
package com.sdk.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;

import com.deepsea.sdk.SDKEntry;
import com.renvato.sydhf.ExitTrap;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * A field initialiser, so JUnit builds a new activity through setup (create, start, resume)
     * for every test method.
     */
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    @After
    public void notPaying() {
        SDKEntry.setPaysForTest(false);
    }

    private static List<String> log(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    private void tap(int id) {
        activity.findViewById(id).performClick();
    }

    @Test
    public void opensWithItsButtonsAndTheSdkInitialised() {
        int[] ids = {R.id.login_btn, R.id.upload_btn, R.id.pay_btn, R.id.logout_btn, R.id.btn_user_center,
                R.id.btn_video_reward};
        String[] words = {"Login", "Upload role", "Pay", "Logout", "User center", "Video reward"};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(words[i], ((Button) activity.findViewById(ids[i])).getText().toString());
        }
        // This order pins MainActivity's start-up calls; the five entries are why the other tests
        // read index 5.
        assertEquals(List.of("sdkOnCreate", "initSdk landscape=true", "setSDKLogoutListener", "sdkOnStart",
                "sdkOnResume"), log(SDKEntry.TAG));
    }

    @Test
    public void loginToastsTheUidThatTheSdkGave() {
        tap(R.id.login_btn);
        // The uid is random on each login, so it is read from SDKEntry's 'login uid=...' line
        // rather than fixed.
        String uid = log(SDKEntry.TAG).get(5).replace("login uid=", "");
        assertEquals("LoginSuccessed:uid=" + uid, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void uploadRoleSendsTheRoleToTheSdk() {
        tap(R.id.upload_btn);
        assertTrue(log(SDKEntry.TAG).get(5).startsWith("uploadUserInfo {type=3, roleid=11, rolename=测试,"));
    }

    @Test
    public void payToastsOnlyWhatIsPaid() {
        tap(R.id.pay_btn);
        assertTrue(log(SDKEntry.TAG).get(5).startsWith("pay {uid=null, role_id=11,"));
        // With paying off, SDKEntry calls onPayFailed, and a failed payment is expected to show no
        // toast.
        assertEquals(0, ShadowToast.shownToastCount());

        SDKEntry.setPaysForTest(true);
        tap(R.id.pay_btn);
        // Code 0 and msg "paid" are exactly what SDKEntry.pay passes to onPaySuccess while paying
        // is switched on.
        assertEquals("code=0,msg=paid", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoutReachesTheListenerThatOnCreateSet() {
        tap(R.id.logout_btn);
        // SDKEntry.logOut calls the listener registered by setSDKLogoutListener during start-up
        // before it returns, so the listener's one SHL line is already there.
        assertEquals(List.of("LogoutCallback"), log("SHL"));
    }

    @Test
    public void backEndsTheProcessWhenTheSdkSaysExit() {
        // SDKEntry.exitGame always answers onExit(true), and back must then end the process with
        // status 0, which ExitTrap returns instead of stopping the JVM.
        assertEquals(Integer.valueOf(0), ExitTrap.exitStatusOf(activity::onBackPressed));
        assertEquals("exitGame", log(SDKEntry.TAG).get(5));
    }
}
