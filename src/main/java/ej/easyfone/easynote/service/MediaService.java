/*
 * Holds one shared MediaPlayer for the app and passes its events to every registered
 * CurrentProgressListener. preparePath releases any earlier player, prepares the new file
 * synchronously and reports onPrepared. playPause toggles playback and starts or stops a
 * main-thread loop that reports the position. Completion stops that loop and reports a paused
 * state followed by onPlayComplete. filePath is not cleared on release, so callbacks carry the
 * last path given to preparePath.
 */
package ej.easyfone.easynote.service;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Plays one voice note file at a time and tells the listeners of its state and progress.
 */
public class MediaService {

    /**
     * Milliseconds between progress reports, so a playing file reports about ten times a second.
     */
    private static final int PROGRESS_INTERVAL = 100;

    /**
     * Created lazily in the synchronized getter, so one instance serves the whole process.
     */
    private static MediaService mediaService;
    private MediaPlayer mediaPlayer;
    private String filePath;
    /**
     * Copy-on-write, so a listener may add or remove listeners from inside a callback loop without
     * breaking the iteration.
     */
    private final List<CurrentProgressListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Bound to the main looper, so progress reports run on the UI thread whichever thread posted
     * them.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Reports the position every PROGRESS_INTERVAL ms while playing.
     */
    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            // The loop ends itself once playback stops or the player is released, because it
            // reposts only while playing; restarting it needs a fresh post.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                for (CurrentProgressListener listener : listeners) {
                    listener.getProgress(filePath, mediaPlayer.getCurrentPosition(), mediaPlayer.getDuration());
                }
                handler.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    private MediaService() {
    }

    public synchronized static MediaService getMediaService() {
        if (mediaService == null) {
            mediaService = new MediaService();
        }
        return mediaService;
    }

    /**
     * Loads the file, paused at its start. A file that can't be read leaves no player.
     */
    public void preparePath(String path) {
        // Releases the old player and cancels pending progress posts first, so at most one file
        // holds a player; after a failed load mediaPlayer stays null.
        onRelease();
        filePath = path;
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.prepare();
        } catch (Exception e) {
            // Returns before any listener hears onPrepared, so a failed load produces no callback
            // at all.
            Log.e("MediaService", "can't play " + path, e);
            player.release();
            return;
        }
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Cancels a pending progress post so no position report arrives after the
                // completion events.
                handler.removeCallbacks(progressRunnable);
                for (CurrentProgressListener listener : listeners) {
                    listener.getPlayPauseState(filePath, false);
                    listener.onPlayComplete();
                }
            }
        });
        // Assigned only after prepare succeeded, so the other methods see either a prepared player
        // or null.
        mediaPlayer = player;
        for (CurrentProgressListener listener : listeners) {
            listener.onPrepared(player);
        }
    }

    public void playPause() {
        if (mediaPlayer == null) {
            return;
        }
        // The new state: true when the player was paused or not yet started before this call.
        boolean playing = !mediaPlayer.isPlaying();
        // The old post is removed before a new one is added, so repeated toggles never leave two
        // loops running.
        handler.removeCallbacks(progressRunnable);
        if (playing) {
            mediaPlayer.start();
            handler.post(progressRunnable);
        } else {
            mediaPlayer.pause();
        }
        for (CurrentProgressListener listener : listeners) {
            listener.getPlayPauseState(filePath, playing);
        }
    }

    public void seekTo(int msec) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(msec);
        }
    }

    public int getDuration() {
        // Returns 0 when nothing is loaded, as after onRelease or a failed preparePath;
        // getCurDuration does the same.
        return mediaPlayer != null ? mediaPlayer.getDuration() : 0;
    }

    public int getCurDuration() {
        return mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
    }

    /**
     * With nothing loaded this only cancels pending progress posts.
     */
    public void onRelease() {
        handler.removeCallbacks(progressRunnable);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public void addProgressListener(CurrentProgressListener listener) {
        // Repeated registration is ignored, so each listener hears each event once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeProgressListener(CurrentProgressListener listener) {
        listeners.remove(listener);
    }

    public interface CurrentProgressListener {
        void onPrepared(MediaPlayer mp);

        void getProgress(String filepath, int cur, int max);

        void getPlayPauseState(String filepath, boolean isPlaying);

        void onPlayComplete();
    }
}
