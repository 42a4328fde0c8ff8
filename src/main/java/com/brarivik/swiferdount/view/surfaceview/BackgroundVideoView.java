/*
 * Keeps the requested clip uri and a surface-ready flag, and builds a fresh MediaPlayer whenever
 * both are present. playVideo and surfaceCreated both lead to start, which first releases any
 * earlier player, so at most one player is held. surfaceDestroyed and stopVideo release the
 * player. stopVideo also forgets the clip, so a recreated surface stays blank.
 */
package com.brarivik.swiferdount.view.surfaceview;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Background video: plays a clip looped and muted, cropped to fill the view. Playback needs the
 * surface, so a clip asked for before the surface exists starts once it is created.
 */
public class BackgroundVideoView extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * The current player, or null when none is held; the error listener compares itself against
     * this field.
     */
    private MediaPlayer player;
    private Uri video;
    /**
     * True between surfaceCreated and surfaceDestroyed; start needs a valid holder for setDisplay.
     */
    private boolean surfaceReady;

    public BackgroundVideoView(Context context) {
        this(context, null);
    }

    public BackgroundVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void playVideo(Uri uri) {
        video = uri;
        if (surfaceReady) {
            start();
        }
    }

    public void stopVideo() {
        video = null;
        release();
    }

    private void start() {
        release();
        MediaPlayer mp = new MediaPlayer();
        // Stored before setup, so the error listener and the catch path release this same player.
        player = mp;
        try {
            mp.setDataSource(getContext(), video);
            mp.setDisplay(getHolder());
            mp.setLooping(true);
            mp.setVolume(0f, 0f);
            // prepareAsync returns at once, so scaling and playback begin only in this callback.
            mp.setOnPreparedListener(p -> {
                p.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
                p.start();
            });
            mp.setOnErrorListener((p, what, extra) -> {
                // Only the current player clears the field, so an error from a player that was
                // already replaced cannot release the one that replaced it.
                if (p == player) {
                    release();
                }
                // Returning true marks the error as handled, so no completion callback follows.
                return true;
            });
            mp.prepareAsync();
        } catch (IOException | RuntimeException e) {
            // A clip that can't be opened leaves the view empty.
            release();
        }
    }

    private void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        if (video != null) {
            start();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        // The player goes with the surface, but video stays set, so a new surface restarts the
        // clip from the beginning.
        release();
    }
}
