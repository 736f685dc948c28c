/*
 * Binds each interactive chat message of a text live room into a list row: name, role badge, time,
 * intro, avatar, like button, text with inline emoji images, a photo, an audio bar and a quoted
 * reply. Row views are reused, so asynchronous Glide loads check a view tag holding the bound bean
 * before touching the row. Audio playback runs through the host TextLiveActivity's mediaBinder.
 * The adapter remembers which row view is playing, and a Handler ticks once a second to advance
 * currentTime until it passes maxTime, then resets every row. Parsed emoji spans and GIF drawables
 * are cached on the bean, so rebinding reuses them instead of loading again.
 */
package com.yn.ynlive.ui.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Message
import android.support.v4.content.ContextCompat
import android.text.Spannable
import android.text.SpannableString
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.SizeReadyCallback
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.yn.ynlive.R
import com.yn.ynlive.mvp.viewmodel.EmoJeBean
import com.yn.ynlive.mvp.viewmodel.TxtInteractiveBean
import com.yn.ynlive.mvp.viewmodel.TxtLiveEmojiBean
import com.yn.ynlive.ui.activity.TextLiveActivity
import com.yn.ynlive.ui.fragment.TxtItemFragment
import com.yn.ynlive.ui.global.GlideApp
import com.yn.ynlive.util.DateTimeUtil
import com.yn.ynlive.util.PopupUtil
import com.yn.ynlive.util.SaveImage
import com.yn.ynlive.util.SystemUtil
import com.yn.ynlive.util.TxtLikeUtils
import com.yn.ynlive.util.VerticalImageSpan
import com.yn.ynlive.widget.AudioBarView
import com.yn.ynlive.widget.PlayListener
import com.yn.ynlive.widget.ToastUtil
import com.yn.ynlive.widget.emoje.EmoticonTextView
import java.util.regex.Pattern

/**
 * The fragment supplies the live-room bean used for like state, and its context must be a
 * TextLiveActivity, because timer casts it while the adapter is being built.
 */
class TxtInteractiveAdapter(data: List<TxtInteractiveBean>, var fragment: TxtItemFragment) :
        BaseQuickAdapter<TxtInteractiveBean, BaseViewHolder>(R.layout.list_txt_interactive, data) {

    /**
     * Source URL and view of the audio row that is currently playing; the ticker and the stop
     * methods act on this view, not on the row whose listener fired.
     */
    private var preAudioUrl: String? = null
    private var preAudioView: AudioBarView? = null
    /**
     * Length in seconds of the playing clip and the seconds played so far; timer advances
     * currentTime and compares it with maxTime.
     */
    var maxTime = 0
    var currentTime = 0
    /**
     * Usable text width in pixels, computed on the first emoji load and then cached; -1 means it
     * has not been computed yet.
     */
    private var chatContentWidth = -1

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder?, item: TxtInteractiveBean?) {
        val interactiveRole = helper?.getView<TextView>(R.id.interactive_role)
        val interactiveInfo = helper?.getView<TextView>(R.id.interactive_info)
        val interactiveText = helper?.getView<EmoticonTextView>(R.id.interactive_text)
        val interactiveImgRoot = helper?.getView<View>(R.id.interactive_img_root)
        val interactiveImg = helper?.getView<ImageView>(R.id.interactive_img)

        val interactiveAudio = helper?.getView<AudioBarView>(R.id.interactive_audio)

        val txtInteractiveLikeIv = helper?.getView<ImageView>(R.id.interactive_like_iv)
        val txtInteractiveLiveNum = helper?.getView<TextView>(R.id.interactive_live_num)
        val interactiveLike = helper?.getView<View>(R.id.interactive_like)

        val interactiveReply = helper?.getView<EmoticonTextView>(R.id.interactive_reply)

        val appinfo = fragment.getLiveBean()

        // Selected state marks a message the user already liked, looked up by the live code and
        // the message id.
        txtInteractiveLikeIv?.isSelected = TxtLikeUtils.isLike(mContext, appinfo?.txtLiveInfo?.code
                , item?.id)

        helper?.setText(R.id.interactive_name, item?.teacher_name)

        val levelName = item?.level_name
        // The role badge is hidden when there is no level name; otherwise one of three colour and
        // background pairs is chosen by the level key, and any unlisted key gets the third pair.
        if (levelName.isNullOrEmpty())
            interactiveRole?.visibility=View.GONE
        else
        {
            if(item.level.equals("laoshi_wangpai"))
            {
                interactiveRole?.setTextColor(Color.parseColor("#FFCAA86E"))
                interactiveRole?.setBackgroundResource(R.drawable.bg_txt_ring2)
            }
            else if(item.level.equals("kefu"))
            {
                interactiveRole?.setTextColor(Color.parseColor("#FF31AFF7"))
                interactiveRole?.setBackgroundResource(R.drawable.bg_txt_ring3)
            }
            else
            {
                interactiveRole?.setTextColor(Color.parseColor("#FFF84E4E"))
                interactiveRole?.setBackgroundResource(R.drawable.bg_txt_ring1)
            }
            interactiveRole?.visibility=View.VISIBLE
            interactiveRole?.text = levelName
        }

        // This placeholder is kept when create_time is null (the !! throws) or when the conversion
        // fails.
        var timeStr = "-- --"
        try {
            timeStr = DateTimeUtil.stamps2String(item?.create_time!!, DateTimeUtil.TYPE_MDHM)
        } catch (e: Exception) {
        }

        helper?.setText(R.id.interactive_time, timeStr)
        val intro = item?.introduce
        if (intro.isNullOrEmpty())
            interactiveInfo?.visibility = View.GONE
        else {
            interactiveInfo?.visibility = View.VISIBLE
            interactiveInfo?.text = intro
        }

        val profile_photo = helper?.getView<ImageView>(R.id.interactive_photo)
        @SuppressLint("CheckResult")
        val request = GlideApp.with(mContext)
                .load(item?.avatar)
                .placeholder(R.mipmap.icon_def_flag)
                .error(R.mipmap.icon_def_flag)
        request.into(profile_photo!!)


        val text = item?.data?.text
        val text_color2 = item?.data?.text_color2
        val img = item?.data?.img
        val audio = item?.data?.audio
        // like_num stays a String; the like callback below parses it with toInt.
        val like_num = item?.like_num ?: "0"

        val comment = item?.comment
        val replyName = comment?.name
        val replyText = comment?.data

        txtInteractiveLiveNum?.text = like_num
        interactiveLike?.setOnClickListener {
            TxtLikeUtils.like(fragment.iBaseView, appinfo?.txtLiveInfo?.code
                    , item?.id, txtInteractiveLikeIv!!.isSelected,  object : TxtLikeUtils.LikeCallback {
                override fun like() {
                    txtInteractiveLikeIv.isSelected = true
                    // Both updates add one to the count captured at bind time, so "4" becomes "5"
                    // in the bean and in the label.
                    item?.like_num = (like_num.toInt() + 1).toString()
                    txtInteractiveLiveNum?.text = (like_num.toInt() + 1).toString()

                }

                override fun unLike(msg: String) {
                    // A non-empty message is split on "||": the first piece goes to show2, with
                    // the second as well if present, so "a||b" gives "a" and "b".
                    if (msg.length > 0) {
                        val msgArr: List<String> = msg.split("||")
                        if (msgArr.size >= 2)
                            ToastUtil.show2(mContext, msgArr.get(0), msgArr.get(1), true)
                        else
                            ToastUtil.show2(mContext, msgArr.get(0), null, true)

                    } else {
                        ToastUtil.show2(mContext, msg, null, true)
                    }
                }
            }
            )
        }

        // 添加聊天文字
        if (text.isNullOrEmpty()) {
            interactiveText?.visibility = View.GONE
        } else {
            interactiveText?.visibility = View.VISIBLE
            interactiveText?.text = text

            // 设置文字颜色
            if (!text_color2.isNullOrEmpty()) {
                // An unparseable text_color2 only logs the error, and the view keeps the colour it
                // already had.
                try {
                    interactiveText?.setTextColor(Color.parseColor(text_color2))
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            } else {
                interactiveText?.setTextColor(ContextCompat.getColor(mContext,R.color.font_color1))
            }

            // 解析聊天信息
            analysisChatDataList(interactiveText, text, item.data)
        }
        // 添加语音信息
        interactiveAudio?.tag = audio?.src

        // If the player is already on this row's clip, this row becomes the tracked view, so ticks
        // keep updating it after the list rebinds or scrolls.
        val mediaPlayBinder = (mContext as TextLiveActivity).mediaBinder
        if (mediaPlayBinder?.audioUrl == audio?.src && !audio?.src.isNullOrEmpty()
        ) {
            preAudioUrl = audio?.src
            preAudioView = interactiveAudio
        }

        interactiveAudio?.setPlayListener(
                object : PlayListener {
                    // Stopping cancels the pending tick and clears the playing flags on the
                    // tracked view and on its bean.
                    override fun stop() {
                        timer?.removeCallbacksAndMessages(null)
                        preAudioView?.stopAnim()
                        preAudioView?.isPlaying = false
                        preAudioView?.getAudioBean()?.isPlaying = false
                    }

                    // Playing makes this row the tracked one, loads its length and saved position,
                    // and schedules the first tick one second later; arg1 = 2 asks that tick to
                    // resync with the player.
                    override fun play() {
                        preAudioView = interactiveAudio
                        preAudioUrl = item?.data?.audio?.src
                        maxTime = audio?.length?.toInt() ?: 0
                        currentTime = audio?.currentTime ?: 0
                        timer?.removeCallbacksAndMessages(null)

                        timer?.sendMessageDelayed(Message().also {
                            it.what = 1
                            it.obj = audio?.src ?: ""
                            it.arg1 = 2
                        }, 1000)
                    }
                }
        )
        // The bar shows only when src is non-empty and length is neither empty nor "0".
        if (audio != null && !audio.src.isNullOrEmpty() && !audio.length.isNullOrEmpty() && ("0" != audio.length)) {
            interactiveAudio?.audioId = item.id
            interactiveAudio?.setAudioBean(audio)
            interactiveAudio?.visibility = View.VISIBLE
        } else {
            interactiveAudio?.visibility = View.GONE
        }

        // 添加聊天图片
        if (null!=mContext) {
            // A load that ends after the row was bound to another message leaves the row alone.
            interactiveImgRoot?.tag = item
            // A failed load hides the photo block, and a successful one shows it at a capped size.
            GlideApp.with(mContext).asBitmap().load(img)
                    .into(object : SimpleTarget<Bitmap>() {
                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            super.onLoadFailed(errorDrawable)
                            if (interactiveImgRoot?.tag !== item) return
                            interactiveImgRoot?.visibility=View.GONE
                        }

                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                            if (interactiveImgRoot?.tag !== item) return
                            interactiveImgRoot?.visibility=View.VISIBLE
                            var newWidth = resource.width
                            var newHeight = resource.height
                            // Images at or above the height cap are scaled down to it and keep
                            // their aspect ratio; with a cap of 255 px, a 600x300 bitmap becomes
                            // 510x255, while a 200x100 one keeps its size.
                            val maxHeight = SystemUtil.dp2px(mContext, 85f)
                            if (newHeight >= maxHeight) {
                                newWidth = (newWidth * 1.0f / newHeight * maxHeight).toInt()
                                newHeight = maxHeight
                            }
                            val imageParams = interactiveImg?.layoutParams
                            imageParams?.width = newWidth
                            imageParams?.height = newHeight
                            interactiveImg?.setImageBitmap(resource)
                        }
                    })
        }

        interactiveImg?.setOnClickListener { v ->

            clickShowBigBitmap(img)
        }

        // The reply reads "name：text", with an empty name when the comment has none.
        var reply_name = ""

        if (!replyName.isNullOrEmpty())
            reply_name = replyName.toString()

        if (replyText.isNullOrEmpty()) {
            interactiveReply?.visibility = View.GONE
        } else {
            interactiveReply?.visibility = View.VISIBLE
            val chatContent = "$reply_name：$replyText"
            // The reply's spans are cached on the comment bean, separately from the main text's
            // spans on item.data.
            analysisChatDataList(interactiveReply, chatContent, comment)
        }



    }

    /**
     * Opens a full-screen popup that loads the image again; the popup is shown only once the
     * bitmap is ready, so a failed load just sets the error drawable without showing anything.
     */
    private fun clickShowBigBitmap(img: String?) { // 弹出窗口
        val mActivity = mContext as Activity
        val popupUtil = PopupUtil(mActivity)
        val popupView = popupUtil.createPopupView(R.layout.pop_img)

        // Tapping the backdrop or the image dismisses the popup, while the download button passes
        // the URL to SaveImage.
        popupView.setOnClickListener { v ->
            if (popupUtil != null && popupUtil.isShowing()) {
                popupUtil.dismiss()
            }
        }

        val mIvPop = popupView.findViewById<ImageView>(R.id.iv_pop)

        // 下载
        val mIv_download = popupView.findViewById<ImageView>(R.id.iv_download)
        // 保存图片
        mIv_download.setOnClickListener { view ->
            SaveImage(mContext).execute(img)
        }

        // Full-screen, touchable outside, with a transparent background and 0.5 alpha.
        val config = PopupUtil.Config()
        config.outsideTouchable = true
        config.alpha = 0.5f
        config.bgColor = Color.TRANSPARENT
        config.animationStyle = R.style.PopupWindow_Style1
        config.width = ViewGroup.LayoutParams.MATCH_PARENT
        config.height = ViewGroup.LayoutParams.MATCH_PARENT
        popupUtil.setConfig(config)
        mIvPop.setOnClickListener { view -> popupUtil.dismiss() }

        GlideApp.with(mActivity)
                .asBitmap()
                .load(img)
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        super.onLoadFailed(errorDrawable)
                        mIvPop.setImageDrawable(errorDrawable)
                    }

                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        val imageParams = mIvPop.layoutParams
                        imageParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                        imageParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                        mIvPop.setLayoutParams(imageParams)
                        mIvPop.setImageBitmap(resource)
                        popupUtil.showAtLocation(mIvPop, Gravity.CENTER, 0, 0)
                    }
                })
    }

    /**
     * Zeroes currentTime, then returns early if the tracked view is already on this clip;
     * otherwise it stops that view, clears the position and playing flag on every bean and forgets
     * the tracked row.
     */
    fun stopAudio(audio: TxtInteractiveBean.Audio) {
        currentTime = 0
        if (preAudioView?.audioUrl == audio.src) {
            return
        }
        preAudioView?.stop()
        preAudioView?.reset()
        for (bean in this.data) {
            bean?.data?.audio?.currentTime = 0
            bean?.data?.audio?.isPlaying = false
        }
        preAudioView = null
        preAudioUrl = null
    }

    /**
     * Full reset, run when a clip ends: it cancels ticks, zeroes the tracked view, clears every
     * bean's audio state and rebinds all rows so the bars redraw; beans without audio throw and
     * are skipped by the catch.
     */
    fun stopAndResetAudio() {
        currentTime = 0
        preAudioView?.currentTime = 0
        preAudioView?.changeTime(0)
        timer?.removeCallbacksAndMessages(null)
        preAudioView?.stop()
        preAudioView?.reset()
        for (bean in this.data) {
            try {
                bean?.data!!.audio!!.currentTime = 0
                bean.data!!.audio!!.isPlaying = false
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        this.notifyDataSetChanged()
        preAudioView = null
        preAudioUrl = null
    }

    /**
     * Pauses playback, keeping the tracked bean's position in currentTime before stopping the
     * view.
     */
    fun stopAudio() {
        currentTime = preAudioView?.getAudioBean()?.currentTime ?: 0
        preAudioView?.stop()
    }

    /**
     * Once-a-second ticker: each message carries the clip src in obj, and each tick advances
     * currentTime and reschedules itself until the clip's length is passed.
     */
    var timer: Handler? = run {
        // 播放服务在创建适配器时取得
        val mediaPlayBinder = (fragment.context as TextLiveActivity).mediaBinder
        Handler(Handler.Callback { msg ->
            val audioSrc = msg.obj as String
            // Only the first tick after play has arg1 = 2; if the player's position in seconds (ms
            // / 1000) differs by more than 3, it is adopted, so a player at 15000 ms with
            // currentTime 10 gives 15, and the increment then makes 16.
            if (msg.arg1 == 2) {
                if (Math.abs(mediaPlayBinder!!.currentTime / 1000 - currentTime) > 3) {
                    currentTime = (mediaPlayBinder.currentTime / 1000)
                }
            }
            // With maxTime 30, the tick that raises currentTime to 31 resets everything, while
            // ticks up to 30 update the bar.
            currentTime++
            if (currentTime > maxTime) {
                // The view is touched only if it still shows the ticking clip, compared through
                // the src stored as its tag.
                if (audioSrc == preAudioView?.tag) {
                    preAudioView?.getAudioBean()?.currentTime = 0
                    preAudioView?.changeTime(0)
                }


                stopAndResetAudio()
            } else {
                if (audioSrc == preAudioView?.tag) {
                    preAudioView?.getAudioBean()?.currentTime = currentTime
                    preAudioView?.changeTime(currentTime)
                }
                preAudioView?.playAnim()
                timer?.sendMessageDelayed(Message().also {
                    it.obj = audioSrc
                    it.what = 1
                }, 1000)
            }
            // Returning false also lets the Handler's own handleMessage run, which does nothing
            // here.
            return@Callback false
        })
    }

    /**
     * @param mChatData 需要解析的聊天内容
     */
    private fun analysisChatDataList(vContent: EmoticonTextView?, mChatData: String?, item: TxtLiveEmojiBean?) {
        // Any null argument leaves the view unchanged.
        if (vContent == null || mChatData == null || item == null) {
            return
        }
        vContent.text = ""
        // the text view shows this item until it is bound again; late emoji loads check it
        vContent.tag = item
        // 再次点进item，判断是否有、需要拼接的表情信息

        var chatSpannable = SpannableString(mChatData)

        if (item.mChatSpannable == null) { // 未拼接过表情信息  先找到对应的 正则 之后 在找对应 本地 保存的图bean
            // Each [code] token is looked up by code in the presenter's local emoji list: codes
            // starting with "pt" use style 0, with the span start moved back by the length of
            // ":caitiao"; "img" codes stay as text; all others become style 2 emoji.
            val pattern = Pattern.compile("\\[([^\\]]*)\\]")
            val matcher = pattern.matcher(mChatData)
            while (matcher.find()) {
                val code = matcher.group(1)
                if (code.startsWith("pt")) {
                    val mEmoJeBean: EmoJeBean?
                    val mPresenter = (mContext as TextLiveActivity).mPresenter
                    val chatCode = ":caitiao"
                    mEmoJeBean = mPresenter?.mEmoJeBeanLocalAll?.firstOrNull { e -> e.code == code }

                    findEmoJeConvertSpannable(vContent, 0, mEmoJeBean?.image
                            , matcher.start() - chatCode.length
                            , matcher.end(), chatSpannable, item)
                } else if (code.startsWith("img")) { // 图片
                } else { // 表情
                    val mEmoJeBean: EmoJeBean?
                    val mPresenter = (mContext as TextLiveActivity).mPresenter
                    mEmoJeBean = mPresenter?.mEmoJeBeanLocalAll?.firstOrNull { e -> e.code == code }

                    findEmoJeConvertSpannable(vContent, 2, mEmoJeBean?.image
                            , matcher.start()
                            , matcher.end(), chatSpannable, item)
                }
            }
        } else { // 已经装配好了
            // Cached spans are reused, and each GIF is restarted and redirected to this view so
            // that it animates in the current row.
            chatSpannable = item.mChatSpannable!!
            for (drawable in item.mGifDrawableList) {
                drawable.start()
                drawable.callback = vContent
            }
        }
        // Set now with whatever spans exist so far; emoji that are still loading set the text
        // again when they arrive.
        vContent.text = chatSpannable
    }

    private fun findEmoJeConvertSpannable(vContent: EmoticonTextView, spannableType: Int, mImageUrl: String?, start: Int, end: Int
                                          , chatSpannable: SpannableString, item: TxtLiveEmojiBean) {
        // Computed once, as the screen width minus twice 10 dp.
        if (chatContentWidth == -1) {
            chatContentWidth = SystemUtil.getScreenDisplay(mContext).widthPixels - SystemUtil.dp2px(mContext, 10f) * 2
        }

        // A code with no matching emoji keeps its bracket text as typed.
        if (mImageUrl == null) {
            return
        }

        Glide.with(mContext).load(mImageUrl).into(object : SimpleTarget<Drawable>() {
            override fun removeCallback(cb: SizeReadyCallback) {}
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                // Each GIF is stored once on the bean, so a later bind can restart it and point
                // its callback at the new view.
                if (resource is GifDrawable && !item.mGifDrawableList.contains(resource)) {
                    item.mGifDrawableList.add(resource)
                    resource.start()
                    resource.callback = vContent
                }
                var newWidth = resource.intrinsicWidth
                var newHeight = resource.intrinsicHeight
                // Style 0 spans the content width at 20 dp high; style 1 keeps the natural size
                // unless it is wider than the content width, then scales down, so 2000x1000 with a
                // width of 1000 gives 1000x500; style 2 is a 25 dp square.
                when (spannableType) {
                // 文字样式
                    0 -> {
                        newWidth = chatContentWidth
                        newHeight = SystemUtil.dp2px(mContext, 20f)
                    }
                // 图片
                    1 -> {
                        newWidth = resource.intrinsicWidth
                        if (newWidth > chatContentWidth) {
                            newWidth = chatContentWidth
                            val zoomScale = resource.intrinsicWidth.toDouble() / chatContentWidth
                            newHeight = (resource.intrinsicHeight / zoomScale).toInt()
                        } else {
                            newHeight = resource.intrinsicHeight
                        }
                    }
                // 表情
                    2 -> {
                        newWidth = SystemUtil.dp2px(mContext, 25f)
                        newHeight = SystemUtil.dp2px(mContext, 25f)
                    }
                }
                resource.setBounds(0, 0, newWidth, newHeight)
                val imageSpan = VerticalImageSpan(resource)
                // Spans accumulate on the single SpannableString shared by all loads for this
                // text, which is cached on the bean; the view is refreshed only while it is still
                // bound to this bean.
                chatSpannable.setSpan(imageSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                item.mChatSpannable = chatSpannable
                if (vContent.tag === item) vContent.text = chatSpannable
            }
        })
    }



}
