/*
 * Binds live-room chat messages to rows. Each row gets the sender's role avatar and name, plus a
 * freshly inflated EmoticonTextView for the content. Bracketed tokens in the message text are
 * replaced by image spans once Glide loads them. The "[pt" tokens become full-width strips, "[img"
 * tokens become uploaded pictures scaled to fit, and any other token becomes a 25dp emoticon. The
 * finished SpannableString and any running GIF drawables are cached on the ChatRecordBean, so
 * later binds reuse them instead of parsing and loading again. The adapter reads mLiveBean and
 * mEmoJeBeanLocalAll from the hosting AvLiveActivity, so both must be filled in before rows are
 * bound.
 */
package com.yn.ynlive.ui.adapter

import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableString
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.SizeReadyCallback
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.yn.ynlive.R
import com.yn.ynlive.mvp.viewmodel.ChatRecordBean
import com.yn.ynlive.ui.activity.AvLiveActivity
import com.yn.ynlive.ui.global.loadImage
import com.yn.ynlive.util.SystemUtil
import com.yn.ynlive.util.VerticalImageSpan
import com.yn.ynlive.util.ViewUtil
import com.yn.ynlive.widget.emoje.EmoticonTextView

import java.util.regex.Pattern

class AvLiveChatAdapter(var activity: AvLiveActivity, data:List<ChatRecordBean>)
    : BaseQuickAdapter<ChatRecordBean, BaseViewHolder>(R.layout.item_av_chat_msg, data) {
    /**
     * 聊天内容的宽度
     */
    private var chatContentWidth: Int = 0

    init {
        val screenWidth = SystemUtil.getScreenDisplay(activity).widthPixels
        val margin = SystemUtil.dp2px(activity,10f)*2
        chatContentWidth = screenWidth - margin - SystemUtil.dp2px(activity,40f) -
                SystemUtil.dp2px(activity,100f) - SystemUtil.dp2px(activity,16f)
    }


    override fun convert(helper: BaseViewHolder?, item: ChatRecordBean?) {
        val itemMsgIcon = helper?.getView<ImageView>(R.id.chat_msg_icon)
        val itemMsgNameTv = helper?.getView<TextView>(R.id.chat_msg_name)
        val itemMsgContentRoot = helper?.getView<LinearLayout>(R.id.chat_msg_content_root)
        val roomRoles = activity.mLiveBean.roomrole
        // The avatar comes from the room role whose id matches the message's f_rid. If no role
        // matches, loadImage receives null.
        val roomRole = roomRoles?.firstOrNull { it.id == item?.f_rid }
        itemMsgIcon?.loadImage(roomRole?.image)
        itemMsgNameTv?.text = item?.f_name //名称
        // Clearing the container and inflating a new content view on each bind means a recycled
        // row never shows the previous message's spans.
        itemMsgContentRoot?.removeAllViews()

        val vContent = ViewUtil.inflate(activity,R.layout.view_av_chat_msg_content,itemMsgContentRoot) as EmoticonTextView
        analysisChatDataList(vContent, item!!)
    }
    /**
     * 解析数据
     */
    private fun analysisChatDataList(vContent: EmoticonTextView, item: ChatRecordBean) {
        // The text is cleared first so a row waiting on Glide shows no leftover content.
        vContent.setText("")
        val content = item.data
        var builder = SpannableString(content)
        // Parsing and image loading only happen on the first bind. After that, the cached
        // Spannable is applied directly.
        if (item.mChatSpannable == null) { //Spannable为空
            // 匹配方括号中的内容
            val matcher = Pattern.compile("\\[([^\\]]*)\\]").matcher(content)
            while (matcher.find()) {
                val key = matcher.group(0)
                val textValue = matcher.group(1)
                var imageUrl:String? = null
                when {
                    key.startsWith("[pt") -> {
                        // The span start is moved back by the length of ":caitiao", 8 characters.
                        // For a token at index 20, the image span starts at 12.
                        val sub = ":caitiao".length
                        imageUrl = activity.mEmoJeBeanLocalAll.firstOrNull { it.code == textValue }?.image
                        findEmoJeConvertSpannable(vContent,0,imageUrl, matcher.start()- sub, matcher.end(), builder, item)
                    }
                    key.startsWith("[img") -> {
                        // The text after "img=" is appended to upload_images_url. If that base URL
                        // is null, this throws NullPointerException.
                        val videoImageId = textValue.replace("img=", "")
                        imageUrl = activity.mLiveBean.appinfo?.upload_images_url!! + videoImageId
                        findEmoJeConvertSpannable(vContent,1,imageUrl, matcher.start(), matcher.end(), builder, item)
                    }
                    else -> {
                        imageUrl = activity.mEmoJeBeanLocalAll.firstOrNull { it.code == textValue }?.image
                        findEmoJeConvertSpannable(vContent,2,imageUrl, matcher.start(), matcher.end(), builder, item)
                    }
                }
            }
        } else { //已经包含Spannable 直接设置
            builder = item.mChatSpannable!!
            // Each bind inflates a new view, so the cached GIFs are restarted and their callbacks
            // are pointed at the current view to keep them animating.
            for (drawable in item.mGifDrawableList) {
                drawable.start()
                drawable.callback = vContent
            }
        }
        vContent.text = builder
    }

    private fun findEmoJeConvertSpannable(vContent:EmoticonTextView,mSpannableType:Int,mImageUrl:String?,start: Int, end: Int, builder: SpannableString, item: ChatRecordBean) {
        // A token with no matching image gets no span, so its bracket text stays visible.
        if (mImageUrl == null) {
            return
        }
        Glide.with(activity).load(mImageUrl).into(object : SimpleTarget<Drawable>() {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                if (resource is GifDrawable) {
                    // The contains check keeps a GIF from being added and started twice when the
                    // same drawable is delivered again.
                    if (!item.mGifDrawableList.contains(resource)) {
                        item.mGifDrawableList.add(resource)
                        resource.start()
                        resource.callback = vContent
                    }
                }
                var mWidth = resource.intrinsicWidth
                var mHeight = resource.intrinsicHeight
                // Type 0 is stretched to the chat width at 20dp high. Type 2 is a 25dp square.
                // Type 1 keeps its size unless it is too wide.
                when (mSpannableType) {
                    0 -> {
                        mWidth = chatContentWidth
                        mHeight = SystemUtil.dp2px(activity,20f)
                    }
                    1 -> {
                        mWidth = resource.intrinsicWidth
                        if (mWidth > chatContentWidth) {
                            // A width over the limit shrinks both sides by the same ratio. A
                            // 1000x600 image with chatContentWidth 500 gives x = 2.0, so it
                            // becomes 500x300.
                            val x = mWidth.toDouble() / chatContentWidth
                            mWidth = chatContentWidth
                            mHeight = (resource.intrinsicHeight / x).toInt()
                        } else {
                            mHeight = resource.intrinsicHeight
                        }
                    }
                    2 -> {  //表情
                        mWidth = SystemUtil.dp2px(activity,25f)
                        mHeight = SystemUtil.dp2px(activity,25f)
                    }
                }
                resource.setBounds(0, 0, mWidth, mHeight)
                val span = VerticalImageSpan(resource)
                // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the token from joining
                // the image span.
                builder.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                // The builder is cached after every image that finishes loading, so the cache
                // fills in as images arrive.
                item.mChatSpannable = builder
                vContent.setText(builder)
            }

            override fun removeCallback(cb: SizeReadyCallback) {
            }

        })
    }

}
