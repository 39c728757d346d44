package com.unity3d.player;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.InputEvent;
import android.widget.FrameLayout;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Unity engine's player view (the engine is not rebuilt here). It is a plain
 * view, and UnitySendMessage keeps each message in {@link #MESSAGES}, where the start and the
 * tests read what the game received.
 */
public class UnityPlayer extends FrameLayout {

    /** Each message as {gameObject, method, message}, in the order they were sent. */
    public static final List<String[]> MESSAGES = new CopyOnWriteArrayList<>();

    public UnityPlayer(Context context, IUnityPlayerLifecycleEvents events) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        MESSAGES.add(new String[]{gameObject, method, message});
    }

    public void newIntent(Intent intent) {
    }

    public void destroy() {
    }

    /**
     * These do nothing here, while Unity's player pauses, resumes and frees the engine.
     */
    public void pause() {
    }

    public void resume() {
    }

    public void configurationChanged(Configuration configuration) {
    }

    public void windowFocusChanged(boolean hasFocus) {
    }

    public void lowMemory() {
    }

    /**
     * Always false: no engine takes the event.
     */
    public boolean injectEvent(InputEvent event) {
        return false;
    }
}
