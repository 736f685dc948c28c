/*
 * Keeps one shared MediaPlayer in a companion object, so every caller controls the same playback.
 * Also requests runtime permissions and stores audio state in preferences. play() replaces any
 * current player and seeks to a resume point, and stopPlay() releases the player and clears the
 * playing marker. The saveStatus/getStatus pair keeps a dash-joined list of ids that have been
 * played. The savePlayStatus/getPlayStatus pair keeps the single id that is playing now.
 */
package com.yn.ynlive.util.audio

import android.Manifest
import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.media.AudioTrack
import android.media.MediaPlayer
import android.os.Build
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.util.Log
import com.yn.ynlive.util.PrefUtils
import java.io.IOException

class AudioUtils {
    companion object {
        /**
         * Permission request code
         */
        const val MY_PERMISSIONS_REQUEST = 1001
        private val TAG = "AudioUtils"
        private var audioTrack: AudioTrack? = null

        /**
         * Permission list
         */
        private val permissions = arrayOf(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
        )

        /**
         * 认证权限的方法，并弹出授权对话框
         * @param mContext
         */
        @TargetApi(Build.VERSION_CODES.M)
        fun checkPermissions(mContext: Activity) {
            // Request permissions
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The list is cleared first so that each call requests only the permissions denied
                // right now, not entries left over from an earlier call.
                mPermissionList.clear()
                for (permission in permissions) {
                    if (ContextCompat.checkSelfPermission(mContext, permission) != PackageManager.PERMISSION_GRANTED) {
                        mPermissionList.add(permission)
                    }
                }
                // Only the missing permissions are requested, and the Activity receives the result
                // in its permission callback with MY_PERMISSIONS_REQUEST as the request code.
                if (!mPermissionList.isEmpty()) { // Some permissions are still missing
                    ActivityCompat.requestPermissions(mContext, mPermissionList.toTypedArray(), MY_PERMISSIONS_REQUEST)
                }
            }
        }

        /**
         * 需要申请的权限列表
         */
        private val mPermissionList = ArrayList<String>()

        private var mediaPlayer: MediaPlayer? = null

        fun play(audioUrl: String?, currentTime: Int = 0) {
            if (audioUrl == null) return
            // Any existing player is stopped and released before a new one is created, so only one
            // stream plays at a time.
            if (mediaPlayer != null) {
                if (mediaPlayer?.isPlaying!!) {
                    mediaPlayer?.stop()
                }
                mediaPlayer?.release()
                mediaPlayer = null
            }

            mediaPlayer = MediaPlayer()

            try {
                mediaPlayer?.setDataSource(audioUrl)
                // prepare() is synchronous and blocks the calling thread until the source can
                // play. Only IOException is caught here.
                mediaPlayer?.prepare()
                // currentTime is in seconds, resume one second earlier
                var cur = if (currentTime == 0) 0 else (currentTime - 1)
                // Example: currentTime 10 gives cur 9, so playback seeks to 9000 ms. A currentTime
                // of 0 stays at 0 rather than becoming -1000.
                cur *= 1000
                mediaPlayer?.seekTo(cur)
                mediaPlayer?.start()
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }

        /**
         * 停止播放音频
         */
        fun stopPlay(mContext: Context) {
            // An empty id is saved here, which overwrites the playing marker, so getPlayStatus
            // returns false for every non-empty id afterwards.
            savePlayStatus(mContext, "")
            try {
                if (audioTrack != null) {
                    Log.d("AudioUtils", "Stopping")
                    audioTrack!!.stop()
                    Log.d("AudioUtils", "Releasing")
                    audioTrack!!.release()
                    Log.d("AudioUtils", "Nulling")
                }

                if (mediaPlayer != null) {
                    if (mediaPlayer?.isPlaying!!) {
                        mediaPlayer?.stop()
                    }
                    mediaPlayer?.release()
                    // Nulling the field makes isPlaying() return false and getCurrentTime() return
                    // 0 until play() runs again.
                    mediaPlayer = null
                }
            }catch (e: Exception){
                e.printStackTrace()
            }
        }

        // 保存和获取播放状态

        fun saveStatus(mContext: Context, id: String?) {
            // A null or empty id is ignored. A new id is appended with a dash, and an id already
            // in the list leaves the stored value unchanged. Example: stored "a-b" with id "c"
            // becomes "a-b-c", while id "b" changes nothing.
            if (id.isNullOrEmpty()) return
            val ids = PrefUtils.getString(mContext, "txt_auido_status")
            var newIds = id
            if (!ids.isNullOrEmpty()){
                val used = ids.split("-")
                if (used.contains(id)) return
                newIds = "$ids-$id"
            }
            PrefUtils.save(mContext, "txt_auido_status", newIds)
        }

        fun getStatus(mContext: Context, id: String?):Boolean {
            if (id.isNullOrEmpty()) return false
            val status = PrefUtils.getString(mContext, "txt_auido_status")
            if (status.isNullOrEmpty()) return false
            val used = status.split("-")
            return used.contains(id)
        }

        fun savePlayStatus(mContext: Context?, id: String?) {
            // Only null is ignored, so an empty string is stored and acts as the "nothing playing"
            // value that stopPlay writes.
            if (id == null) return
            PrefUtils.save(mContext, "txt_auido_status_playing", id)
        }

        fun getPlayStatus(mContext: Context, id: String?):Boolean {
            if (id.isNullOrEmpty()) return false
            val status = PrefUtils.getString(mContext, "txt_auido_status_playing")
            // The match is exact against the one stored id. It is not a list lookup like
            // getStatus.
            return status == id
        }

        fun isPlaying():Boolean{
            return mediaPlayer?.isPlaying == true
        }

        fun getCurrentTime():Int{
            // The position is in milliseconds as MediaPlayer reports it, and it is 0 when no
            // player exists.
            return mediaPlayer?.currentPosition ?: 0
        }
    }

}
