package com.sdk.main;

/**
 * The splash dialog that MainActivity keeps a field for. Nothing shows it yet.
 */
public class GameSplashDialog {
}
