// Stand-in for the Unity engine's multi-window helper (the engine is not served anywhere). Whether
// resizable windows are allowed is the app's manifest meta-data "unity.allow-resizable-window".
package com.unity3d.player;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class MultiWindowSupport {
    private static final String ALLOW_RESIZABLE_WINDOW = "unity.allow-resizable-window";
    private static boolean savedMultiWindowMode;

    public static boolean getAllowResizableWindow(Activity activity) {
        try {
            Bundle data = activity.getPackageManager()
                    .getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return data != null && data.getBoolean(ALLOW_RESIZABLE_WINDOW, false);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void saveMultiWindowMode(Activity activity) {
        savedMultiWindowMode = activity.isInMultiWindowMode();
    }

    public static boolean isMultiWindowModeChangedToTrue(Activity activity) {
        return !savedMultiWindowMode && activity.isInMultiWindowMode();
    }
}
