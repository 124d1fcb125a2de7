// Stand-in for the deepsea game SDK's settings (the SDK is not served anywhere).
package com.deepsea.util;

public class SDKSettings {
    /** The game id, read from the app's manifest when the SDK is initialised. */
    public static String gameId;
}
