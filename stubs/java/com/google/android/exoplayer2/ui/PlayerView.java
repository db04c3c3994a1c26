package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import c.a.b.a.w0;

/**
 * Stand-in for ExoPlayer's player view, which no registry here serves: a view that keeps the
 * player it shows.
 */
public class PlayerView extends FrameLayout {
    public w0 player;

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only keeps the player; ExoPlayer's view also shows its video and controls.
     */
    public void setPlayer(w0 player) {
        this.player = player;
    }
}
