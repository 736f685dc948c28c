/*
 * Implements a voice-message recorder panel. Its buttons start, pause, resume, preview and send a
 * recording through a RecordPresenter, while two Handlers run the timing. The timer Handler counts
 * recording seconds by reposting itself with an incremented arg1 and stops on its own at maxTime.
 * The timerPlaying Handler moves a progress bar forward in 100 ms steps during a preview. The
 * flags isRecord and isRecordOver, together with currentTime, are shared by every click path and
 * decide whether the play button pauses or starts. The hosting context must be an Activity, and a
 * TextLiveActivity for sending and for stopping other audio.
 */
package com.yn.ynlive.widget

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Message
import android.support.constraint.ConstraintLayout
import android.text.Html
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import com.yn.ynlive.R
import com.yn.ynlive.mvp.presenter.RecordPresenter
import com.yn.ynlive.ui.activity.TextLiveActivity
import com.yn.ynlive.util.audio.AudioUtils

class AudioSendView(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * Preview position in the same units as maxProgress; it grows by 10 every 100 ms, so 100 per
     * second.
     */
    var progress = 0
    var isRecord = false
    var isRecordOver = false
    private var recordListener: RecordListener? = null
    private var timer: Handler? = null
    private var timerPlaying: Handler? = null
    var recordPresenter: RecordPresenter? = RecordPresenter(this)
    /**
     * Seconds left in the countdown, computed as maxTime - currentTime; for example, a tick
     * carrying 45 gives 15.
     */
    var time = 0
    /**
     * Set by setSeekBarMaxValue to max * 100; preview ends once progress reaches it.
     */
    private var maxProgress = 0
    private val maxTime = 60
    /**
     * After each tick this runs one ahead of the elapsed seconds, which is why every label shows
     * currentTime - 1.
     */
    private var currentTime = 0

    @BindView(R.id.audio_goon)
    lateinit var goonBtn: Button

    @BindView(R.id.audio_play)
    lateinit var playBtn: ImageButton

    @BindView(R.id.audio_record_over)
    lateinit var recordOverView: View

    @BindView(R.id.audio_seek)
    lateinit var seekBar: ProgressBar

    @BindView(R.id.audio_info)
    lateinit var infoTv: TextView

    constructor(context: Context?) : this(context, null, 0)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    init {
        val inflate = LayoutInflater.from(context).inflate(R.layout.view_audio, this, false)
        ButterKnife.bind(this, inflate)
        addView(inflate, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        // The cast throws if the view is inflated with a context that is not an Activity.
        AudioUtils.checkPermissions(getContext() as Activity)
        // Ticks once per second while recording; arg1 carries the elapsed seconds
        timer = Handler(Handler.Callback {
            currentTime = it.arg1
            Log.i("audio", "" + currentTime)
            if (currentTime >= maxTime) {
                // one ahead of the recorded seconds, as after the other ticks
                currentTime++
                stopRecord()
                time = 0
                goonBtn.isClickable = false
                goonBtn.isSelected = true
                timer?.removeCallbacksAndMessages(null)

            } else {
                time = maxTime - currentTime
                val msg = Message()
                // The next tick carries currentTime + 1. A tick with arg1 59 shows 1 second left
                // and queues 60, and that next tick hits maxTime and stops.
                msg.arg1 = ++currentTime
                infoTv.text = "录音中，${time}秒后自动完成"
                // With one second left, the label reads zero after 700 ms, before the final tick
                // arrives at 1000 ms.
                if (time == 1) {
                    postDelayed({
                        infoTv.text = "录音中，0秒后自动完成"
                    }, 700)
                }
                timer?.sendMessageDelayed(msg, 1000)
            }
            false
        })


        // Advances the playback progress bar every 100 ms
        timerPlaying = Handler(Handler.Callback {
            // Each tick reschedules itself from setSeek, so the bar moves ten units every 100 ms
            // until maxProgress.
            progress += 10
            setSeek()
            false
        })
    }

    @OnClick(R.id.audio_goon, R.id.audio_play, R.id.audio_info, R.id.audio_send)
    fun onClick(view: View) {
        when (view.id) {
            R.id.audio_play -> {
                stopPlay()
                // While a recording is live the button pauses it; otherwise playRecord starts a
                // new one, and it does nothing if isRecord is still set.
                if (isRecord && !isRecordOver) {
                    pauseRecord()
                } else {
                    playRecord()
                }
            }
            R.id.audio_info -> {
                var infoView: TextView = findViewById(R.id.audio_info)
                var content = infoView.text
                // The info label's text decides the mode. If it offers listening, playback starts;
                // otherwise any current playback is stopped.
                if (content.contains("试听")) {
                    recordPresenter?.play()
                    // The label swaps its link to the stop variant, so the next tap on it falls
                    // into the stopPlay branch.
                    infoTv.text = Html.fromHtml("${currentTime - 1}秒语音可发送 <u><font color='#31B0F7'>停止</font></u>")
                } else {
                    stopPlay()
                }
            }

            R.id.audio_goon -> {
                stopPlay()
                goonRecord()
            }
            R.id.audio_send -> {
                stopPlay()
                (getContext() as TextLiveActivity).sendSpeak()
            }
        }
    }

    private fun stopPlay() {
        // Acts only while the presenter reports playback; it then hides the bar, zeroes progress
        // and cancels pending preview ticks.
        if (recordPresenter?.isPlaying() == true) {
            recordPresenter?.stop()
            infoTv.text = Html.fromHtml("${currentTime - 1}秒语音可发送 <u><font color='#31B0F7'>试听</font></u>")
            seekBar.visibility = View.GONE
            progress = 0
            timerPlaying?.removeCallbacksAndMessages(null)
        }
    }

    private fun playRecord() {
        // Without permission, nothing is recorded and permissions are requested again.
        if (recordPresenter?.isHaveRecordPermission(context) == true) {
            stopOtherPlay()
            if (!isRecord) {
                // Starting fresh clears any leftover preview bar before the countdown restarts
                // from zero via startTimer.
                stopProgress()
                isRecord = true
                isRecordOver = false
                recordPresenter?.startRecord(context)
                playBtn.isSelected = true
                recordOverView.visibility = View.GONE
                recordListener?.startRecord()
                startTimer()
            }

        } else {
            AudioUtils.checkPermissions(getContext() as Activity)
        }
    }

    fun stopRecord() {
        if (isRecord) {
            isRecord = false
            isRecordOver = true
            // The presenter is told to stop 1000 ms later, while the button, overlay, countdown
            // and label change at once.
            postDelayed({ recordPresenter?.stopRecord() }, 1000)
            playBtn.isSelected = false
            recordOverView.visibility = View.VISIBLE
            stopTimer()
            recordListener?.stopRecord()
            infoTv.text = Html.fromHtml("${currentTime - 1}秒语音可发送 <u><font color='#31B0F7'>试听</font></u>")
        }
    }

    /**
     * Resumes after a pause: unlike playRecord, it calls the presenter's goonRecord and continues
     * the countdown from currentTime instead of zero.
     */
    private fun goonRecord() {
        if (!isRecord) {
            stopProgress()
            isRecord = true
            isRecordOver = false
            recordPresenter?.goonRecord()
            playBtn.isSelected = true
            recordOverView.visibility = View.GONE
            goonTimer()
            recordListener?.startRecord()
        }
    }

    private fun pauseRecord() {
        // currentTime runs one ahead of the elapsed seconds, so a threshold of 3 matches the shown
        // minimum message.
        if (currentTime < 3) {
            ToastUtil.show(getContext(), "录音不能少于2秒")
        } else {
            if (isRecord) {
                isRecord = false
                isRecordOver = true
                recordPresenter?.pauseRecord()
                playBtn.isSelected = false
                stopTimer()
                recordOverView.visibility = View.VISIBLE
                recordListener?.stopRecord()
                infoTv.text = Html.fromHtml("${currentTime - 1}秒语音可发送 <u><font color='#31B0F7'>试听</font></u>")
            }
        }

    }

    private fun startTimer() {
        // Clearing pending ticks first keeps only one tick chain running.
        stopTimer()
        val m = Message()
        m.arg1 = 0
        timer?.sendMessage(m)
    }

    private fun goonTimer() {
        stopTimer()
        val m = Message()
        // currentTime is already one ahead, so the resumed tick shows the remaining seconds
        // without repeating one.
        m.arg1 = currentTime
        timer?.sendMessage(m)
    }

    private fun stopTimer() {
        timer?.removeCallbacksAndMessages(null)
    }

    private fun stopProgress() {
        seekBar.visibility = View.GONE
        progress = 0
    }

    /**
     * Denied permissions are only logged; nothing is re-requested here.
     */
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == AudioUtils.MY_PERMISSIONS_REQUEST) {
            val length = grantResults.size
            for (i in 0 until length) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    Log.i(javaClass.name, permissions[i] + " 权限被用户禁止！")
                }
            }
        }
    }

    fun setSeekBarMaxValue(max: Int) {
        seekBar.visibility = View.VISIBLE
        // For example, max 5 gives 500, reached after 50 ticks, which is 5 seconds.
        maxProgress = max * 100
        seekBar.max = maxProgress
        startPlayTimer()
    }

    private fun startPlayTimer() {
        timerPlaying?.removeCallbacksAndMessages(null)
        // The first tick fires at once; later ticks are scheduled 100 ms apart by setSeek.
        timerPlaying?.sendEmptyMessage(1)
    }

    private fun setSeek() {
        // End of preview: the presenter stops, the bar hides and the label offers listening again.
        if (maxProgress <= progress) {
            timerPlaying?.removeCallbacksAndMessages(null)
            recordPresenter?.stop()
            seekBar.visibility = View.GONE
            progress = 0
            infoTv.text = Html.fromHtml("${currentTime - 1}秒语音可发送 <u><font color='#31B0F7'>试听</font></u>")
        } else {
            seekBar.progress = progress
            timerPlaying?.sendEmptyMessageDelayed(1, 100)
        }
    }

    /**
     * Returns the panel to its idle state and re-enables the continue button that the automatic
     * stop at maxTime disabled.
     */
    fun reset() {
        isRecordOver = false
        goonBtn.isSelected = false
        stopProgress()
        seekBar.visibility = View.GONE
        goonBtn.isClickable = true
        recordPresenter?.stop()
        // A recording still running is stopped with its countdown.
        if (isRecord) {
            recordPresenter?.stopRecord()
            stopTimer()
        }
        isRecord = false
        // currentTime is not cleared here; startTimer resets the count to zero on the next new
        // recording.
        recordOverView.visibility = View.GONE
        infoTv.text = "点击下方图标开始录音"
    }

    fun setRecordListener(recordListener: RecordListener?) {
        this.recordListener = recordListener
    }

    fun release() {
        // Delegates cleanup to the presenter; after this the view makes no further presenter calls
        // of its own.
        recordPresenter?.release()
    }

    fun clearRecord() {
        recordPresenter?.clearRecord()
    }

    /**
     * Playback elsewhere in the activity is halted before recording begins; the cast requires a
     * TextLiveActivity host.
     */
    fun stopOtherPlay() {
        (getContext() as TextLiveActivity).stopAudio()
    }
}
