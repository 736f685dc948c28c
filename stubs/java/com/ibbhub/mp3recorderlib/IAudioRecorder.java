// Stand-in for mp3recorderlib (com.ibbhub; not served by the registries here), written from the
// app's calls: a recorder into one MP3 file.
package com.ibbhub.mp3recorderlib;

import com.ibbhub.mp3recorderlib.listener.AudioRecordListener;

public interface IAudioRecorder {
    void setAudioListener(AudioRecordListener listener);

    /** Starts recording into the file at this path (made anew). */
    void start(String filePath);

    void stop();

    void onPause();

    void onResume();
}
