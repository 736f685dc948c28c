// Stand-in for the Aliyun live player SDK (com.alivc.player; not served by the registries here),
// written from the app's calls. It decodes nothing: prepareAndPlay(url) keeps the address and
// reports, on the main thread, prepared and then the first frame (the player is then playing);
// an empty address reports error ALIVC_ERR_INVALID_INPUTFILE instead. stop() reports stopped;
// nothing is reported after destroy().
package com.alivc.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceView;

public class AliVcMediaPlayer implements MediaPlayer {

    public static final int ALIVC_ERR_INVALID_INPUTFILE = 4003;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final SurfaceView surfaceView;
    private Surface surface;
    private String url;
    private boolean prepared;
    private boolean playing;
    private boolean destroyed;

    private MediaPlayerPreparedListener preparedListener;
    private MediaPlayerFrameInfoListener frameInfoListener;
    private MediaPlayerErrorListener errorListener;
    private MediaPlayerCompletedListener completedListener;
    private MediaPlayerSeekCompleteListener seekCompleteListener;
    private MediaPlayerStoppedListener stoppedListener;

    public AliVcMediaPlayer(Context context, SurfaceView surfaceView) {
        this.context = context;
        this.surfaceView = surfaceView;
    }

    public void disableNativeLog() {
    }

    public void setVideoSurface(Surface surface) {
        this.surface = surface;
    }

    public void setSurfaceChanged() {
    }

    public void setPreparedListener(MediaPlayerPreparedListener listener) {
        this.preparedListener = listener;
    }

    public void setFrameInfoListener(MediaPlayerFrameInfoListener listener) {
        this.frameInfoListener = listener;
    }

    public void setErrorListener(MediaPlayerErrorListener listener) {
        this.errorListener = listener;
    }

    public void setCompletedListener(MediaPlayerCompletedListener listener) {
        this.completedListener = listener;
    }

    public void setSeekCompleteListener(MediaPlayerSeekCompleteListener listener) {
        this.seekCompleteListener = listener;
    }

    public void setStoppedListener(MediaPlayerStoppedListener listener) {
        this.stoppedListener = listener;
    }

    /** Keeps the address and starts it (see the top of the file). */
    public void prepareAndPlay(final String url) {
        if (destroyed) {
            return;
        }
        this.url = url;
        this.prepared = false;
        this.playing = false;
        if (TextUtils.isEmpty(url)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (errorListener != null) {
                        errorListener.onError(ALIVC_ERR_INVALID_INPUTFILE, "invalid input file: " + url);
                    }
                }
            });
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                prepared = true;
                if (preparedListener != null) {
                    preparedListener.onPrepared();
                }
                playing = true;
                if (frameInfoListener != null) {
                    frameInfoListener.onFrameInfoListener();
                }
            }
        });
    }

    public void play() {
        if (!destroyed && prepared) {
            playing = true;
        }
    }

    public void pause() {
        playing = false;
    }

    public void stop() {
        boolean wasStarted = prepared || playing;
        handler.removeCallbacksAndMessages(null);
        prepared = false;
        playing = false;
        if (wasStarted && !destroyed && stoppedListener != null) {
            stoppedListener.onStopped();
        }
    }

    public void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
        prepared = false;
        playing = false;
    }

    public boolean isPlaying() {
        return playing;
    }

    /** The address last given to prepareAndPlay (stand-in accessor). */
    public String getPlayUrl() {
        return url;
    }

    /** The end of the stream (the stand-in plays nothing, so a test calls this): reports completion. */
    public void onCompletion() {
        playing = false;
        if (!destroyed && completedListener != null) {
            completedListener.onCompleted();
        }
    }
}
