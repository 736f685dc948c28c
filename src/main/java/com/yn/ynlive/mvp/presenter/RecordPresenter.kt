/*
 * Records audio to an MP3 file and plays it back. It also deletes the file, returns it as Base64
 * and checks the permissions it needs. startRecord creates the recorder. pauseRecord, goonRecord,
 * stopRecord and release act on that recorder and do nothing before it exists. play, stop and
 * isPlaying share one MediaPlayer, and each new playback replaces the last one. Every method uses
 * the same fixed file, test.mp3, in the app's external music folder, so each new recording
 * overwrites the old one.
 */
package com.yn.ynlive.mvp.presenter

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.media.AudioFormat
import android.media.MediaPlayer
import android.os.Environment
import android.support.v4.content.ContextCompat
import android.util.Log
import com.ibbhub.mp3recorderlib.IAudioRecorder
import com.ibbhub.mp3recorderlib.Mp3Recorder
import com.ibbhub.mp3recorderlib.listener.AudioRecordListener
import com.yn.ynlive.util.FileUtils
import com.yn.ynlive.util.PcmToWavUtil
import com.yn.ynlive.widget.AudioSendView
import java.io.File
import java.io.IOException

class RecordPresenter(var view: AudioSendView) {

    /**
     * These three audio settings are used only to build the PCM-to-WAV converter in play().
     */
    private val SAMPLE_RATE_INHZ = 44100
    private val CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO
    private val AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT
    private var isRecording: Boolean = false
    private val TAG = "RecordPresenter"

    private var mediaPlayer: MediaPlayer? = null

    private var mRecorder: IAudioRecorder? = null

    /**
     * Deletes any existing test.mp3, then starts a new Mp3Recorder writing to it. Volume callbacks
     * are only logged.
     */
    fun startRecord(mContext: Context) {
        val folder = mContext.getExternalFilesDir(Environment.DIRECTORY_MUSIC)
        val mAudioFile = File(folder, "test.mp3")

        if (!mAudioFile.mkdirs()) {
            Log.e(TAG, "Directory not created")
        }
        //如果文件存在，就删除
        if (mAudioFile.exists())
            mAudioFile.delete()
        mRecorder = Mp3Recorder()
        mRecorder?.setAudioListener(object : AudioRecordListener {
            override fun onGetVolume(i: Int) {
                Log.d(TAG, "onGetVolume: -->" + i)
            }
        })
        mRecorder?.start(mAudioFile.path);
    }



    /**
     * Stops the current recorder, if there is one. The recorder object is kept, so goonRecord and
     * pauseRecord still call it afterwards.
     */
    fun stopRecord() {
        isRecording = false
        mRecorder?.stop()
    }

    fun goonRecord() {
        mRecorder?.onResume()

    }

    //播放录音文件
    fun play() {
        view.stopOtherPlay()
        if (mediaPlayer != null) {
            mediaPlayer!!.release()
            mediaPlayer = null
        }
        mediaPlayer = MediaPlayer()
        try {
            val util = PcmToWavUtil(
                    SAMPLE_RATE_INHZ, CHANNEL_CONFIG, AUDIO_FORMAT)
            val filePath = File(
                    view.context.getExternalFilesDir(Environment.DIRECTORY_MUSIC),
                    "test.pcm"
            )

            val wavFilePath = File(
                    view.context.getExternalFilesDir(Environment.DIRECTORY_MUSIC),
                    "test.wav"
            )
            if (!wavFilePath.mkdirs()) {
                Log.e(TAG, "wavFile Directory not created")
            }
            //如果文件存在，就删除
            if (wavFilePath.exists()) {
                wavFilePath.delete()
            }
            //音频文件编码格式转换
            // The recorder writes test.mp3 alone; without a test.pcm there is nothing to convert.
            if (filePath.exists()) util.pcmToWav(filePath.absolutePath, wavFilePath.absolutePath)
            if (mediaPlayer != null) {
                val folder = view.context
                        .getExternalFilesDir(Environment.DIRECTORY_MUSIC)
                mediaPlayer!!.setDataSource(
                        folder!!.absolutePath + File.separator
                                + "test.mp3"
                )
            }
            // prepare() is synchronous, so the duration read below is available by the time
            // start() returns.
            mediaPlayer!!.prepare()
            mediaPlayer!!.start()

            var duration = mediaPlayer?.duration
            Log.i("audio", "" + duration)
            // Duration comes in milliseconds and the seek bar gets whole seconds. For example,
            // 65,300 ms becomes 65.
            view.setSeekBarMaxValue(duration!! / 1000);
            return
        } catch (e: IOException) {
            e.printStackTrace()
            // When preparing fails, the half-built player is released, so isPlaying() reports
            // false afterwards.
            mediaPlayer?.release()
            mediaPlayer = null
        }

    }

    /**
     * stop() and reset() can throw if the player is in a state that does not allow them. Any such
     * exception is ignored so that release always runs.
     */
    fun stop() {
        try {
            mediaPlayer?.stop()
            mediaPlayer?.reset()
        } catch (e: Exception) {

        }
        mediaPlayer?.release()
        mediaPlayer = null
    }

    fun pauseRecord() {
        mRecorder?.onPause()

    }

    /**
     * Stops both the recorder and the player. The player is released even if stopping throws.
     */
    fun release() {
        try {
            mRecorder?.stop()
            mediaPlayer?.stop()
        } catch (e: java.lang.Exception) {
            e.toString()
        }
        mediaPlayer?.release()
        mediaPlayer = null
    }

    //清除录音文件
    fun clearRecord() {
        val folder = view.context
                .getExternalFilesDir(Environment.DIRECTORY_MUSIC)
        val filePath = File(
                folder,
                "test.mp3"
        )
        filePath.delete()
    }

    //获取录音文件
    fun getRecordFile(): String? {
        var str: String? = null
        try {
            val folder = view.context
                    .getExternalFilesDir(Environment.DIRECTORY_MUSIC)
            val filePath = File(
                    folder,
                    "test.mp3"
            )
            str = FileUtils.encodeBase64File(filePath.getPath())
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return str
    }

    //播放状态
    fun isPlaying(): Boolean {
        // Returns false when no player exists, such as before play() or after stop().
        return mediaPlayer?.isPlaying ?: false
    }

    //录音权限
    fun isHaveRecordPermission(mContext: Context): Boolean {
        // Both microphone and external-storage write permission must be granted. Either one
        // missing gives false.
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
            return true
        return false
    }

}
