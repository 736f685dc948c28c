/*
 * Binds chat messages into list rows, showing avatar, nickname, formatted time and message text in
 * which bracketed tokens are replaced by image spans. On construction the adapter loads an emoji
 * table from the database for the activity's code, falling back to the bundled EmoJe.json asset
 * when the query returns nothing or fails; until it arrives, tokens find no image and stay as
 * plain text. Each token's image is fetched asynchronously, and the resulting SpannableString and
 * any GIF drawables are cached on the message item so later binds reuse them. The text view's tag
 * records the item it currently shows, so a late image load only redraws a row that still belongs
 * to its item.
 */
package com.yn.ynlive.ui.adapter

import android.annotation.SuppressLint
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableString
import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.SizeReadyCallback
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.yn.ynlive.R
import com.yn.ynlive.dao.AppDataBaseHelper
import com.yn.ynlive.mvp.viewmodel.EmoJeBean
import com.yn.ynlive.mvp.viewmodel.TxtLiveEmojiBean
import com.yn.ynlive.mvp.viewmodel.TxtMessageBean
import com.yn.ynlive.ui.activity.TxtSpeakActivity
import com.yn.ynlive.ui.global.GlideApp
import com.yn.ynlive.util.DateTimeUtil
import com.yn.ynlive.util.SystemUtil
import com.yn.ynlive.util.VerticalImageSpan
import com.yn.ynlive.widget.emoje.EmoticonTextView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

import java.util.regex.Pattern

class SpeakAdapter(data: MutableList<TxtMessageBean>, var activity: TxtSpeakActivity) : BaseQuickAdapter<TxtMessageBean, BaseViewHolder>(R.layout.list_txt_message, data) {

    //本地表情集合
    private var mEmoJeBeanLocalAll: List<EmoJeBean>? = null
    /**
     * Usable width in pixels for wide images; -1 means not yet computed, and it is filled once on
     * the first span request and then reused by every row.
     */
    private var chatContentWidth = -1

    init {
        // Starts the asynchronous table load; rows bound before it completes see a null table and
        // get no emoji spans.
        processLocalEmoJe()
    }

    override fun convert(helper: BaseViewHolder?, item: TxtMessageBean?) {
        helper?.getView<View>(R.id.message_function)?.visibility = View.GONE
        val nickname: String? = item?.name
        var timeStr = "-- --"
        // create_time being null makes the !! throw, which like any conversion failure leaves the
        // "-- --" placeholder.
        try {
            timeStr = DateTimeUtil.stamps2String(item?.create_time!!, DateTimeUtil.TYPE_MDHM)
        } catch (e: Exception) {
        }
        val chatData: String? = item?.data
        val messagePhoto: String? = item?.image
        val photoView: ImageView? = helper?.getView(R.id.message_photo)
        val vContent: EmoticonTextView? = helper?.getView(R.id.message_content)

        GlideApp.with(mContext)
                .load(messagePhoto)
                .placeholder(R.mipmap.icon_def_flag)
                .error(R.mipmap.icon_def_flag)
                .into(photoView!!)

        helper.setText(R.id.message_name, nickname)
        analysisChatDataList(vContent, chatData, item)
        helper.setText(R.id.message_time, timeStr)


        // Hides the separator on the row whose adapter position equals the last data index and
        // shows it on every other row, since recycled rows keep the old visibility.
        if (helper.adapterPosition == data.size - 1) {
            helper.getView<View>(R.id.message_view).visibility = View.GONE
        } else {
            helper.getView<View>(R.id.message_view).visibility = View.VISIBLE
        }
    }

    /**
     * Function:    解析消息内容
     * Params:      mChatData 消息内容
     * Return:
     */
    private fun analysisChatDataList(vContent: EmoticonTextView?, mChatData: String?, item: TxtLiveEmojiBean?) {

        // Returns before clearing, so the view is left untouched when any argument is null.
        if (vContent == null || mChatData == null || item == null) return

        // Cleared and retagged before any load starts, so callbacks for the item this view showed
        // before fail the tag check.
        vContent.text = ""
        // the text view shows this item until it is bound again; late emoji loads check it
        vContent.tag = item
        var mChatSpannable = SpannableString(mChatData)

        if (item.mChatSpannable == null) {
            // Matches a bracket with no ']' inside, e.g. "hi [smile]!" gives group 0 "[smile]" and
            // group 1 "smile", the code looked up in the table.
            val pattern = Pattern.compile("\\[([^\\]]*)\\]")
            val matcher = pattern.matcher(mChatData)
            while (matcher.find()) {
                val key: String = matcher.group(0)
                val code = matcher.group(1)
                //表情
                if (key.startsWith("[pt")) {
                    //解析出表情的名字
                    val len = ":caitiao".length
                    val mEmoJeBean: EmoJeBean? = mEmoJeBeanLocalAll?.firstOrNull { emoJe -> emoJe.code == code }
                    findEmoJeConvertSpannable(vContent, 0, mEmoJeBean?.image, matcher.start() - len, matcher.end(), mChatSpannable, item)
                } else if (key.startsWith("[img")) {  //图片 自定义表情
                    // Image tokens get no span and remain visible as raw text.
                    continue
                } else {
                    //解析出ios表情的名字
                    val mEmoJeBean: EmoJeBean? = mEmoJeBeanLocalAll?.firstOrNull { emoJe -> emoJe.code == code }
                    findEmoJeConvertSpannable(vContent, 2, mEmoJeBean?.image, matcher.start(), matcher.end(), mChatSpannable, item)
                }
            }
        } else {
            // Reuses the cached spannable and restarts its GIFs, pointing their callback at this
            // view so their animation redraws the row now showing them.
            mChatSpannable = item.mChatSpannable!!
            for (i in item.mGifDrawableList) {
                i.start()
                i.callback = vContent
            }
        }
        // Shown at once; spans that load later are added to this same object and trigger another
        // setText in the Glide callback.
        vContent.setText(mChatSpannable)
    }

    /**
     * Function:    根据EmoJe类型来替换 mChatSpannable 的 Span
     * Params:      mSpannableType  替换的Span类型
     * 0: 第三方自定义表情  txt
     * 1: 普通图片  img
     * 2: 表情 emoje
     * Return:
     */
    private fun findEmoJeConvertSpannable(vContent: EmoticonTextView, mSpannableType: Int, mImageUrl: String?, start: Int, end: Int, mChatSpannable: SpannableString, item: TxtLiveEmojiBean) {
        if (chatContentWidth == -1)
            // Screen width minus 2×10dp, 40dp, 100dp and 16dp; on a 1080px screen at density 3
            // that is 1080 - 60 - 120 - 300 - 48 = 552.
            chatContentWidth = SystemUtil.getScreenDisplay(mContext).widthPixels - SystemUtil.dp2px(mContext, 10f) * 2 - SystemUtil.dp2px(mContext, 40f) - SystemUtil.dp2px(mContext, 100f) - SystemUtil.dp2px(mContext, 16f)
        // No matching emoji leaves the token as plain text.
        if (mImageUrl==null) return
        Glide.with(mContext).load(mImageUrl).into(object : SimpleTarget<Drawable>() {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                var mWidth: Int = resource.intrinsicWidth
                var mHeight: Int = resource.intrinsicHeight

                //mImageUrl Gif图的处理
                if (resource is GifDrawable && !item.mGifDrawableList.contains(resource)) {
                    item.mGifDrawableList.add(resource)
                    resource.start()
                    resource.callback = vContent
                }

                when (mSpannableType) {
                    //自定义表情 网络图片指定高
                    0 -> {
                        mWidth = chatContentWidth
                        mHeight = SystemUtil.dp2px(mContext, 20f)
                    }
                    // Wide images are scaled down keeping aspect ratio: 1104x600 with width 552
                    // gives ratio 2.0 and height 300; narrower ones keep their intrinsic size.
                    1 -> { //普通图片 网络图片 原有尺寸
                        mWidth = resource.intrinsicWidth
                        if (mWidth > chatContentWidth) {
                            mWidth = chatContentWidth
                            mHeight = (resource.intrinsicHeight / (resource.intrinsicWidth.toDouble() / chatContentWidth)).toInt()
                        } else {
                            mHeight = resource.intrinsicHeight
                        }
                    }
                    // Standard emoji are drawn as a fixed 25dp square.
                    2 ->{
                        mWidth = SystemUtil.dp2px(mContext, 25f)
                        mHeight = SystemUtil.dp2px(mContext, 25f)
                    }
                }

                // Bounds must be set because the image span draws the drawable at its bounds.
                resource.setBounds(0, 0, mWidth, mHeight)
                val span = VerticalImageSpan(resource)
                mChatSpannable.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                // Caching after the first load means a rebind before all images arrive reuses this
                // partial spannable; the remaining loads still write into the same object.
                item.mChatSpannable = mChatSpannable
                // Identity check on the tag keeps a recycled row from showing another message's
                // text.
                if (vContent.tag === item) vContent.setText(mChatSpannable)
            }

            override fun removeCallback(cb: SizeReadyCallback) {
            }
        })
    }

    @SuppressLint("CheckResult")
    private fun processLocalEmoJe() {
        val mEmoJeDao = AppDataBaseHelper.getInstance(activity).emoJeDao
        // A null activity code is queried as "--".
        mEmoJeDao.findAll(activity.code ?: "--")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { list ->
                    mEmoJeBeanLocalAll = if (list.isEmpty()) {
                        // An empty result falls back to the bundled asset, read in one call sized
                        // by available() and parsed from UTF-8 JSON into the emoji list.
                        val inputStream = activity.assets.open("EmoJe.json")
                        val length = inputStream.available() //获取文件的字节数
                        val buffer = ByteArray(length)     //创建byte数组
                        inputStream.read(buffer)          //将文件中的数据读取到byte数组中
                        inputStream.close()
                        val result: String = String(buffer, charset("UTF-8"))
                        Gson().fromJson(result, object : TypeToken<List<EmoJeBean>>() {}.type)
                    } else list

                }, Consumer {

                    // A failed query loads the same asset the same way.
                    val inputStream = activity.assets.open("EmoJe.json")
                    val length = inputStream.available() //获取文件的字节数
                    val buffer = ByteArray(length)     //创建byte数组
                    inputStream.read(buffer)          //将文件中的数据读取到byte数组中
                    inputStream.close()
                    val result: String = String(buffer, charset("UTF-8"))
                    mEmoJeBeanLocalAll = Gson().fromJson(result, object : TypeToken<List<EmoJeBean>>() {}.type)

        })

    }
}
