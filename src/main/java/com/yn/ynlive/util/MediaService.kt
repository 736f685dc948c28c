/*
 * A bound service that plays one audio URL at a time through a single MediaPlayer, driven entirely
 * through its binder. play stops and resets the player, or recreates it if onDestroy cleared it.
 * It then sets the new source and prepares asynchronously; the prepared listener starts playback,
 * notifies the PlayListener and seeks to the requested second. Errors and stopPlay clear the
 * binder's audioUrl and isPreparing state and notify the listener, and stopPlay also saves an
 * empty play status.
 */
package com.yn.ynlive.util

import android.app.Service
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.os.Binder
import android.os.IBinder
import android.util.Log
import com.yn.ynlive.util.audio.AudioUtils
import com.yn.ynlive.widget.PlayListener
import java.io.IOException

class MediaService : Service() {

    companion object {
        private const val TAG = "MediaService"
    }

    private val mBinder = MyBinder()
    /**
     * Nullable because onDestroy releases and clears it, so binder methods check for null before
     * using it.
     */
    var mediaPlayer: MediaPlayer? = MediaPlayer()

    override fun onBind(intent: Intent): IBinder? {
        return mBinder
    }

    override fun onDestroy() {
        mediaPlayer?.release()
        mediaPlayer = null
        super.onDestroy()
    }

    inner class MyBinder : Binder() {

        var isPreparing = false//是否正在准备播放
        var audioUrl = ""

        fun play(audioUrl: String?, currentTime: Int = 0, mPlayListener: PlayListener?) {
            if (audioUrl == null) {
                return
            }
            this.audioUrl = audioUrl

            if (mediaPlayer != null) {
                if (mediaPlayer?.isPlaying!!) {
                    mediaPlayer?.stop()
                }
                mediaPlayer?.reset()
            } else {
                mediaPlayer = MediaPlayer()
            }
            try {
                mediaPlayer?.setDataSource(audioUrl)//接收音频地址
                mediaPlayer?.prepareAsync()
                // The flag is checked only after prepareAsync, so a call made while a prepare is
                // flagged still prepares the new source but keeps the listeners set by the earlier
                // call, with that call's start time and PlayListener.
                if (isPreparing) return
                isPreparing = true//准备播放
                mediaPlayer?.setOnPreparedListener { mp ->
                    isPreparing = false
                    // currentTime is in seconds and one second is taken off before seeking: 10
                    // seeks to 9000 ms, and 0 stays at 0.
                    val newCurrentTime = if (currentTime != 0) currentTime - 1 else 0
                    if (mediaPlayer?.isPlaying == true) {
                        return@setOnPreparedListener
                    }
                    mediaPlayer?.start()//开始播放
                    mPlayListener?.play()

                    mediaPlayer?.seekTo(newCurrentTime * 1000)//跳到 当前播放时间位置

                }
                mediaPlayer?.setOnCompletionListener {
                    //播放完成
                    Log.i("audioover", "111")
                }

                mediaPlayer?.setOnErrorListener { mp, what, extra ->
                    mPlayListener?.stop()
                    this.audioUrl = ""
                    // Returning false makes MediaPlayer go on to call the completion listener
                    // after the error.
                    false
                }

            } catch (e: IOException) {
                e.printStackTrace()
                isPreparing = false
                this.audioUrl = ""
                mPlayListener?.stop()
            }

        }

        val isPlaying: Boolean
            get() = mediaPlayer != null && mediaPlayer!!.isPlaying

        fun stopPlay(mContext: Context, mPlayListener: PlayListener? = null) {
            isPreparing = false
            audioUrl = ""
            mPlayListener?.stop()

            //保存播放状态
            AudioUtils.savePlayStatus(mContext, "")

            try {
                if (mediaPlayer != null && mediaPlayer?.isPlaying!!) {
                    mediaPlayer?.stop()
                }
                // A reset also drops a prepare still pending, so it does not start playing later.
                mediaPlayer?.reset()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Unlike the seconds that play takes, this is the player position in milliseconds, or 0
         * when there is no player.
         */
        val currentTime: Int
            get() = if (mediaPlayer != null) mediaPlayer!!.currentPosition else 0

    }

}
