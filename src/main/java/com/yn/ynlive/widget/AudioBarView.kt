/*
 * A tappable audio bar that plays or stops one TxtInteractiveBean.Audio clip, swapping a static
 * icon for a frame animation and showing seconds left. The host sets audioId, the play listener
 * and then the bean; the bean's read and playing flags come from AudioUtils keyed by audioId.
 * Tapping to play first posts a STOP_AUDIO_PLAY event, then hands the clip to the mediaBinder of
 * the TextLiveActivity that hosts this view. Position and playing state are written back into the
 * bean, so a rebound view resumes from it.
 */
package com.yn.ynlive.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import butterknife.BindView
import butterknife.ButterKnife

import com.yn.ynlive.R
import com.yn.ynlive.mvp.viewmodel.EventBusBean
import com.yn.ynlive.mvp.viewmodel.TxtInteractiveBean
import com.yn.ynlive.ui.activity.TextLiveActivity
import com.yn.ynlive.util.audio.AudioUtils

import org.greenrobot.eventbus.EventBus

class AudioBarView : LinearLayout, View.OnClickListener {

    @BindView(R.id.v_audio_bar)
    lateinit var vBg: LinearLayout

    @BindView(R.id.v_audio_bar_icon)
    lateinit var vIcon: ImageView

    @BindView(R.id.v_audio_unread)
    lateinit var vUnread: View

    @BindView(R.id.v_audio_bar_time)
    lateinit var vTime: TextView

    /**
     * Shared with the owner: play, stop and reset write currentTime, isRead and isPlaying into
     * this object.
     */
    private var audioBean: TxtInteractiveBean.Audio? = null

    private var anim: AnimationDrawable? = null

    var audioId: String? = null

    /**
     * Setting it zeroes currentTime and refreshes the label, so any saved position must be
     * assigned after it.
     */
    var maxTime: Int = 0
        set(value) {
            field = value
            currentTime = 0
            changeTime(currentTime)
        }

    var currentTime = 0

    var audioUrl: String? = null

    var isPlaying: Boolean = false

    var isAnimPlaying: Boolean = false

    /**
     * Must be set through setPlayListener before any play or stop call, or access throws.
     */
    lateinit var mPlayListener: PlayListener

    constructor(context: Context?) : this(context, null)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(
        context: Context?,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        initView()
    }

    private fun initView() {
        val rootView =
            LayoutInflater.from(context).inflate(R.layout.view_audio_bar, this, false)
        ButterKnife.bind(this, rootView)
        vBg.setOnClickListener(this)
        // The layout is inflated without attaching so that it can be added here with explicit
        // match-parent width.
        addView(rootView, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        vIcon.setImageResource(R.mipmap.icon_txt_audio1_frame3)
    }

    override fun onClick(v: View?) {
        if (null != v) {
            when (v.id) {
                R.id.v_audio_bar -> {
                    if (isPlaying) {
                        // Tapping while playing stops; otherwise other players are told to stop
                        // before this one starts.
                        stop()
                    } else {
                        stopOther()
                        play()
                    }
                }
            }
        }
    }

    /**
     * 停止其他内部的播放
     */
    private fun stopOther() {
        // Posts this bean so other receivers of the event can stop their own playback.
        EventBus.getDefault().post(EventBusBean(EventBusBean.STOP_AUDIO_PLAY, audioBean!!))
    }

    private fun play() {
        audioBean?.isRead = true
        audioBean?.isPlaying = true
        isPlaying = true
        changeView(true)
        playAnim()
        // Records audioId both as read and as the one currently playing, so setAudioBean can
        // restore these flags later.
        AudioUtils.saveStatus(context, audioId)
        AudioUtils.savePlayStatus(context, audioId)
        (context as TextLiveActivity).mediaBinder?.play(
            audioBean?.src,
            currentTime,
            mPlayListener
        )
    }


    fun stop() {
        try {
            // Stores the position reached so that the next play resumes from it.
            audioBean?.currentTime = currentTime
            audioBean?.isPlaying = false
            AudioUtils.savePlayStatus(context, "")
            // stopAnim only acts while isPlaying is true, so it must run before isPlaying is
            // cleared.
            stopAnim()
            if (audioBean?.isRead == true) {
                vIcon.setImageResource(R.mipmap.icon_txt_audio2_frame3)
            } else {
                vIcon.setImageResource(R.mipmap.icon_txt_audio1_frame3)
            }
            isPlaying = false
            (context as TextLiveActivity).mediaBinder?.stopPlay(context, mPlayListener)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun playAnim() {
        // The guard keeps a running animation from being restarted; the read state picks which
        // animation drawable is used.
        if (!isAnimPlaying) {
            isAnimPlaying = true
            vIcon.setImageDrawable(
                if (audioBean != null && audioBean!!.isRead)
                    context.resources.getDrawable(R.drawable.txt_audio1_anim2)
                else context.resources.getDrawable(R.drawable.txt_audio1_anim1)
            )
            anim = vIcon.drawable as AnimationDrawable
            anim?.start()
        }
    }

    fun stopAnim() {
        // Does nothing unless both flags are set.
        if (isPlaying && isAnimPlaying) {
            isAnimPlaying = false
            anim?.stop()
            audioBean?.isPlaying = false
        }
    }

    @SuppressLint("SetTextI18n")
    private fun resetTime() {
        vTime.text = "`" + maxTime
    }

    @SuppressLint("SetTextI18n")
    fun changeTime(time: Int) {
        // Shows remaining seconds: with maxTime 30 and time 12 the label reads "18”".
        vTime.text = (maxTime - time).toString() + "”"
        currentTime = time

    }

    fun setAudioBean(audioBean: TxtInteractiveBean.Audio) {
        this.audioBean = audioBean
        audioUrl = this.audioBean?.src
        // maxTime is set before currentTime because its setter zeroes currentTime. With a bean
        // whose length is 30 and currentTime 12, the label ends at "18”".
        maxTime = this.audioBean?.length?.toInt()!!
        currentTime = audioBean.currentTime ?: 0
        // These lookups use audioId, so audioId must be assigned before this call.
        this.audioBean?.isRead = AudioUtils.getStatus(context, audioId)
        this.audioBean?.isPlaying = AudioUtils.getPlayStatus(context, audioId)
        isPlaying = this.audioBean != null && this.audioBean!!.isPlaying

        changeView(false)
    }

    fun getAudioBean(): TxtInteractiveBean.Audio? {
        return audioBean
    }

    private fun changeView(isPlay: Boolean) {
        // Both views are marked selected once the clip has been heard.
        vUnread.isSelected = audioBean?.isRead == true
        vBg.isSelected = audioBean?.isRead == true
        changeTime(currentTime)
        if (isPlay) {
            anim?.stop()
            vIcon.setImageResource(if (audioBean?.isRead == true) R.drawable.txt_audio1_anim2 else R.drawable.txt_audio1_anim1)
            anim = vIcon.drawable as AnimationDrawable
            ((context as TextLiveActivity).mediaBinder)?.let {
                // Starts the binder from the bean's saved position only when it is idle, so a clip
                // already playing is not restarted.
                if (!it.isPlaying) {
                    it.play(
                        audioUrl, audioBean?.currentTime ?: 0,
                        mPlayListener
                    )
                }
            }
            anim?.start()
        } else {
            // A bean that is not playing gets the static icon, and its choice depends on the read
            // state.
            if (audioBean == null || !audioBean!!.isPlaying) {
                if (audioBean?.isRead == true) vIcon.setImageResource(R.mipmap.icon_txt_audio2_frame3)
                else vIcon.setImageResource(R.mipmap.icon_txt_audio1_frame3)
                anim?.stop()
            } else {
                anim?.stop()
                vIcon.setImageResource(if (audioBean?.isRead == true) R.drawable.txt_audio1_anim2 else R.drawable.txt_audio1_anim1)
                anim = vIcon.drawable as AnimationDrawable
                ((context as TextLiveActivity).mediaBinder)?.let {
                    if (!it.isPlaying) {
                        it.play(
                            audioUrl, audioBean?.currentTime ?: 0,
                            mPlayListener
                        )
                    }
                }
                anim?.start()
            }
        }
    }

    fun setPlayListener(playListener: PlayListener) {
        mPlayListener = playListener
    }

    /**
     * Clears the saved position and play status and shows the full duration again.
     */
    fun reset() {
        audioBean?.currentTime = 0
        audioBean?.isPlaying = false
        AudioUtils.savePlayStatus(context, "")
        currentTime = 0
        changeTime(currentTime)
    }
}
