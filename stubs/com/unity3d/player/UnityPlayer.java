// Stand-in for the Unity engine's player (the engine is not served anywhere). It is a plain View
// that shows a solid colour where the game would draw, and logs every call it gets under the tag
// "Unity"; UnitySendMessage's log line is what the game would receive.
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.Log;
import android.view.InputEvent;
import android.view.View;

public class UnityPlayer extends View {
    public static final String TAG = "Unity";
    public static Activity currentActivity;

    public UnityPlayer(Context context, IUnityPlayerLifecycleEvents lifecycleEvents) {
        super(context);
        currentActivity = (Activity) context;
        setBackgroundColor(Color.DKGRAY);
        setFocusable(true);
        Log.i(TAG, "UnityPlayer created");
    }

    /**
     * Unity delivers this to the named game object's method in the engine, but this stub only logs
     * it.
     */
    public static void UnitySendMessage(String gameObject, String method, String arg) {
        Log.i(TAG, gameObject + "." + method + ": " + arg);
    }

    /**
     * This only logs, unlike Unity, which resumes the engine here.
     */
    public void resume() {
        Log.i(TAG, "resume");
    }

    public void pause() {
        Log.i(TAG, "pause");
    }

    public void destroy() {
        Log.i(TAG, "destroy");
    }

    public void lowMemory() {
        Log.i(TAG, "lowMemory");
    }

    public void windowFocusChanged(boolean hasFocus) {
        Log.i(TAG, "windowFocusChanged " + hasFocus);
    }

    public void configurationChanged(Configuration newConfig) {
        Log.i(TAG, "configurationChanged " + newConfig);
    }

    public void newIntent(Intent intent) {
        Log.i(TAG, "newIntent " + intent);
    }

    public boolean injectEvent(InputEvent event) {
        Log.i(TAG, "injectEvent " + event);
        return true;
    }
}
