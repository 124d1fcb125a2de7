/*
 * Drives one activity through a scripted session. run builds the chosen activity through setup,
 * then runs each trimmed action through act inside ExitTrap. After each action, show prints the
 * new log lines and toasts, and the loop drains the intents the activity started. show keeps two
 * counters, so each call prints only what appeared since the previous call. The session stops at
 * the first action that makes the app call System.exit.
 */
package com.renvato.sydhf;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.deepsea.sdk.SDKEntry;
import com.sdk.main.MainActivity;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts one of the app's activities under Robolectric, the Android host here, as Android would,
 * then does the actions given on the command line in order, and prints what comes back: the
 * toasts, the log lines of the SDK and Unity stand-ins and the activities it starts. Not a test: the plain test run skips it.
 * <pre>
 * mvn -q test -Dtest=Launch -Dactivity=MainActivity -Dactions='Login|Pay|back'
 * mvn -q test -Dtest=Launch -Dactivity=UnityPlayerActivity -Dactions='login|payInfo {"role_id":"11",...}'
 * </pre>
 * For MainActivity an action is a tap on the button with that word, or back. For
 * UnityPlayerActivity it is a call of one of its public bridge methods, by name, with its one string
 * argument after a space where it takes one.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    /**
     * Positions in Robolectric's log list and toast count up to which show has already printed;
     * they only grow, so no line is printed twice.
     */
    private int logsShown;
    private int toastsShown;

    @Test
    public void run() throws Exception {
        String name = System.getProperty("activity", "UnityPlayerActivity");
        // Any other value, a misspelt name included, selects UnityPlayerActivity.
        Class<? extends Activity> type = name.equals("MainActivity") ? MainActivity.class : UnityPlayerActivity.class;
        Activity activity = Robolectric.buildActivity(type).setup().get();
        show("start " + type.getSimpleName());
        // Splitting on | means an action's argument can't contain |; for example 'Login||Pay '
        // gives Login, an empty item that is skipped, and 'Pay ' trimmed to Pay.
        for (String action : System.getProperty("actions", "").split("\\|")) {
            if (action.trim().isEmpty()) {
                continue;
            }
            // Only the exit is caught; any other exception, such as "no button", ends run.
            Integer exit = ExitTrap.exitStatusOf(() -> act(activity, action.trim()));
            show(action.trim());
            // getNextStartedActivity removes each intent it returns, so this loop empties the
            // queue of starts made by this action.
            for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
                System.out.println("  started: " + started);
            }
            // The remaining actions are not run once the app has exited.
            if (exit != null) {
                System.out.println("  process exited with status " + exit);
                return;
            }
        }
    }

    private static void act(Activity activity, String action) {
        if (action.equals("back")) {
            activity.onBackPressed();
        } else if (activity instanceof MainActivity) {
            // Only touchable views are searched, and the first Button whose text equals the action
            // exactly, case included, is clicked.
            for (View view : activity.getWindow().getDecorView().getTouchables()) {
                if (view instanceof Button && ((Button) view).getText().toString().equals(action)) {
                    view.performClick();
                    return;
                }
            }
            throw new IllegalArgumentException("no button " + action);
        } else {
            // Splits at the first space only: 'payInfo {"a": 1}' calls payInfo(String) with '{"a":
            // 1}'. Without a space, the public no-argument method of that name is invoked.
            int space = action.indexOf(' ');
            try {
                if (space < 0) {
                    activity.getClass().getMethod(action).invoke(activity);
                } else {
                    activity.getClass().getMethod(action.substring(0, space), String.class)
                            .invoke(activity, action.substring(space + 1));
                }
            } catch (ReflectiveOperationException e) {
                // InvocationTargetException is also a ReflectiveOperationException, so an
                // exception thrown inside the bridge method arrives here and is kept as the cause.
                throw new IllegalArgumentException("no bridge method " + action, e);
            }
        }
    }

    private void show(String action) {
        System.out.println("> " + action);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (; logsShown < logs.size(); logsShown++) {
            ShadowLog.LogItem item = logs.get(logsShown);
            // Lines under other tags are skipped but still counted past, so they are never looked
            // at again.
            if (item.tag.equals(SDKEntry.TAG) || item.tag.equals(UnityPlayer.TAG)) {
                System.out.println("  " + item.tag + ": " + item.msg);
            }
        }
        // Prints one line per toast shown since the last call, each with the text of the most
        // recent toast.
        for (; toastsShown < ShadowToast.shownToastCount(); toastsShown++) {
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
    }
}
