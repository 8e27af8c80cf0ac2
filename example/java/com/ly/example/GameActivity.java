/*
 * Example game activity: class loading pulls in the native library "game", and onCreate starts the
 * SDK with this activity.
 */
package com.ly.example;

import android.app.Activity;
import android.os.Bundle;

import com.ly.core.SdkManager;

/**
 * The game's main activity in the example: the game's native side (libgame.so, the stand-in
 * stubs/native/game.c) is loaded with it, and its onCreate starts the SDK.
 */
public class GameActivity extends Activity {
    static {
        // Loaded once per process, before any instance exists.
        System.loadLibrary("game");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        SdkManager.getInstance().init(this);
    }
}
