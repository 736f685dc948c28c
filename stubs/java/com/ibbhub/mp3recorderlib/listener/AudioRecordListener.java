// Stand-in for mp3recorderlib (com.ibbhub; not served by the registries here), written from the
// app's calls: told the input volume while recording.
package com.ibbhub.mp3recorderlib.listener;

public interface AudioRecordListener {
    void onGetVolume(int volume);
}
