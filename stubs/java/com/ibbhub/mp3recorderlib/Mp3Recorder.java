// Stand-in for mp3recorderlib (com.ibbhub; not served by the registries here), written from the
// app's calls. There is no microphone here: start(path) writes a valid MP3 file of silence
// (MPEG-1 Layer III, 32 kbit/s, 44.1 kHz, mono) at the path, and each pause and stop() make it
// as long as the time recorded so far (pauses left out, at least one frame). The listener hears
// volume 0 on start and on each resume, on the main thread.
package com.ibbhub.mp3recorderlib;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.ibbhub.mp3recorderlib.listener.AudioRecordListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Mp3Recorder implements IAudioRecorder {
    private static final String TAG = "Mp3Recorder";
    /** 144 * 32000 / 44100 bytes, no padding. */
    private static final int FRAME_BYTES = 104;
    /** 1152 samples at 44.1 kHz. */
    private static final double FRAME_MS = 1152 * 1000.0 / 44100;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AudioRecordListener listener;
    private File file;
    private boolean recording;
    private boolean paused;
    private long startedAt;
    private long recordedMs;

    @Override
    public void setAudioListener(AudioRecordListener listener) {
        this.listener = listener;
    }

    @Override
    public void start(String filePath) {
        file = new File(filePath);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        recordedMs = 0;
        startedAt = SystemClock.uptimeMillis();
        recording = true;
        paused = false;
        writeSilence();
        reportVolume();
    }

    @Override
    public void stop() {
        if (!recording) {
            return;
        }
        if (!paused) {
            recordedMs += SystemClock.uptimeMillis() - startedAt;
        }
        recording = false;
        paused = false;
        writeSilence();
    }

    @Override
    public void onPause() {
        if (recording && !paused) {
            recordedMs += SystemClock.uptimeMillis() - startedAt;
            paused = true;
            writeSilence();
        }
    }

    @Override
    public void onResume() {
        if (recording && paused) {
            startedAt = SystemClock.uptimeMillis();
            paused = false;
            reportVolume();
        }
    }

    private void reportVolume() {
        final AudioRecordListener l = listener;
        if (l == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                l.onGetVolume(0);
            }
        });
    }

    private void writeSilence() {
        int frames = Math.max(1, (int) Math.ceil(recordedMs / FRAME_MS));
        byte[] frame = new byte[FRAME_BYTES];
        frame[0] = (byte) 0xFF; // sync
        frame[1] = (byte) 0xFB; // MPEG-1, Layer III, no CRC
        frame[2] = (byte) 0x10; // 32 kbit/s, 44.1 kHz, no padding
        frame[3] = (byte) 0xC0; // mono
        // side info and main data all zero: every granule decodes to silence
        try (FileOutputStream out = new FileOutputStream(file, false)) {
            for (int i = 0; i < frames; i++) {
                out.write(frame);
            }
        } catch (IOException e) {
            Log.e(TAG, "cannot write " + file, e);
        }
    }
}
