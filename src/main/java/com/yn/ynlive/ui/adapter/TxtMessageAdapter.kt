/*
 * Binds each text-live message row: avatar, name, formatted time, and content whose bracketed
 * emoji tokens become image spans that Glide loads asynchronously. The signed-in user's level,
 * read from the fragment, decides whether the reply/approve and delete links are shown. Clicking
 * them either calls the hosting TextLiveActivity or sends a check or delete request through
 * DataRepository, and the result is reported in a toast. The parsed spannable and its started GIF
 * drawables are cached on each item, so rebinding reuses them instead of reloading. The text
 * view's tag records which item it shows, so a late image load only redraws a view still bound to
 * that item.
 */
package com.yn.ynlive.ui.adapter

import android.app.AlertDialog
import android.graphics.drawable.Drawable
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.SizeReadyCallback
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.JsonObject
import com.hzzh.baselibrary.net.transformer.SchedulerTransformer
import com.yn.ynlive.R
import com.yn.ynlive.mvp.repository.DataRepository
import com.yn.ynlive.mvp.viewmodel.BaseHttpBean
import com.yn.ynlive.mvp.viewmodel.TxtLiveEmojiBean
import com.yn.ynlive.mvp.viewmodel.TxtMessageBean
import com.yn.ynlive.ui.activity.TextLiveActivity
import com.yn.ynlive.ui.fragment.TxtItemFragment
import com.yn.ynlive.ui.global.GlideApp
import com.yn.ynlive.util.DateTimeUtil
import com.yn.ynlive.util.SystemUtil
import com.yn.ynlive.util.VerticalImageSpan
import com.yn.ynlive.widget.ToastUtil
import com.yn.ynlive.widget.emoje.EmoticonTextView
import io.reactivex.functions.Consumer
import java.util.regex.Pattern

/**
 * The fragment supplies the current user, the live room bean and the place where request
 * subscriptions are added; it must outlive the adapter's pending requests.
 */
class TxtMessageAdapter(data: List<TxtMessageBean>, var fragment: TxtItemFragment) :
    BaseQuickAdapter<TxtMessageBean, BaseViewHolder>(R.layout.list_txt_message, data) {

    override fun convert(helper: BaseViewHolder?, item: TxtMessageBean?) {
        val name = item?.name
        // Stays "-- --" when create_time is null (the !! throws) or when the conversion fails,
        // because the exception is swallowed.
        var time = "-- --"
        try {
            time = DateTimeUtil.stamps2String(item?.create_time!!, DateTimeUtil.TYPE_MDHM)
        } catch (e: Exception) {

        }
        val data = item?.data
        val image = item?.image
        val status = item?.status
        //初始化view
        val photo = helper?.getView<ImageView>(R.id.message_photo)
        val statusBtn = helper?.getView<TextView>(R.id.message_status)
        val del = helper?.getView<TextView>(R.id.message_del)
        val message = helper?.getView<EmoticonTextView>(R.id.message_content)
        // The same icon is used as placeholder and error image, so a null or failed avatar URL
        // shows the default.
        GlideApp.with(mContext).load(image).placeholder(R.mipmap.icon_def_flag).error(R.mipmap.icon_def_flag).into(photo!!)
        helper.setText(R.id.message_name, name)
        analysisChatDataList(message, data, item)
        helper.setText(R.id.message_time, time)
        del?.text = getLineText("删除")
        // Defaults to the reply label; only the "zhuli" branch below can change it, to reply when
        // status is "1" and to approve otherwise.
        var txt = "回复"

        when {
            // A missing or empty level hides both links.
            fragment.getUserInfo()?.level.isNullOrEmpty() -> {
                statusBtn?.visibility = View.GONE
                del?.visibility = View.GONE
            }
            // The let block sets visibility as a side effect and returns true for known levels, so
            // the matching branch body is empty. For any other level it returns false, no branch
            // is taken, and visibility stays as the recycled view last had it.
            fragment.getUserInfo()?.level?.let {
                when (it) {
                    "kefu", "laoshi_wangpai" -> {
                        statusBtn?.visibility = View.VISIBLE
                        del?.visibility = View.GONE
                        true
                    }
                    "zhuli" -> {
                        statusBtn?.visibility = View.VISIBLE
                        del?.visibility = View.VISIBLE
                        txt = if ("1" == status) "回复" else "审核通过"
                        true
                    }
                    else -> {
                        false
                    }
                }
            } == true -> {

            }
        }
        statusBtn?.text = getLineText(txt)
        statusBtn?.setOnClickListener {
            // The action is chosen from the label set at bind time, so the reply/approve decision
            // above also decides which request a click sends.
            when (statusBtn.text.toString()) {
                "回复" -> reply(item)
                "审核通过" -> checkMsg(item)
            }
        }
        del?.setOnClickListener {
            // adapterPosition is read when the click happens, not at bind time, so it reflects
            // later inserts or removals and still counts the header row.
            delItem(item, helper.adapterPosition)
        }
    }

    private fun reply(item: TxtMessageBean?) {
        (mContext as TextLiveActivity).reply(item)
    }

    private fun checkMsg(item: TxtMessageBean?) {
        val userId = fragment.getUserInfo()?.id
        val infoData = fragment.getLiveBean()
        // Approves the message identified by room code, room id, message id and user id; the
        // subscription is handed to the fragment.
        fragment.addRetrofitDisposable(DataRepository.get().checkMessage(
            infoData?.txtLiveInfo?.code
            , infoData?.txtLiveInfo?.room_id
            , item?.id
            , userId)
            .compose(SchedulerTransformer())
            .subscribe(object : Consumer<JsonObject> {
                override fun accept(json: JsonObject) {
                    // An error field of 0 means success; otherwise the server's msg is shown with
                    // the failure toast.
                    val error = json["error"].asInt
                    val msg = json["msg"].asString
                    if (error == 0) {
                        ToastUtil.show2(mContext, "审核成功", null, false)
                    } else
                        ToastUtil.show2(mContext, "审核失败", msg, true)
                }
            }, object : Consumer<Throwable> {
                override fun accept(throwable: Throwable?) {
                    ToastUtil.show2(mContext, "审核失败", null, true)
                }
            }))
    }


    private fun delItem(item: TxtMessageBean?, position: Int) {


        // The delete request is sent only after the user confirms in this dialog; cancelling does
        // nothing.
        val builder = AlertDialog.Builder(mContext)
        builder.setTitle("温馨提示")
                .setMessage("您确定要删除该条留言吗？")
                .setPositiveButton("确定") { di, i ->
                    try {
                        val userId = fragment.getUserInfo()?.id
                        val infoData = fragment.getLiveBean()
                        fragment.addRetrofitDisposable(DataRepository.get().delMessage(
                            infoData?.txtLiveInfo?.code
                            , infoData?.txtLiveInfo?.room_id
                            , item?.id
                            , userId)
                            .compose(SchedulerTransformer())
                            .subscribe(object : Consumer<BaseHttpBean<JsonObject>> {
                                override fun accept(bean: BaseHttpBean<JsonObject>) {
                                    if (bean.error==0){
                                        try {
                                            //删除成功
                                            // position counts the notice header row, data does not
                                            if (data[position - headerLayoutCount].id == item?.id) {
                                                data.removeAt(position - headerLayoutCount)
                                                notifyItemRemoved(position)
                                            }
                                            ToastUtil.show2(mContext, "删除成功", null, false)
                                        }catch (e:Exception){
                                            // An index out of range after the header offset ends
                                            // up here and shows the failure toast, even though the
                                            // server already reported success.
                                            ToastUtil.show2(mContext, "删除失败", null, true)
                                        }
                                    }else
                                    ToastUtil.show2(mContext, "删除失败", bean.msg, true)
                                }
                            }, object : Consumer<Throwable> {
                                override fun accept(throwable: Throwable?) {
                                    ToastUtil.show2(mContext, "删除失败", null, true)
                                }
                            }))
                    } catch (e: Exception) {
                        // Errors thrown while building the request are only printed; the user sees
                        // no toast.
                        e.printStackTrace()
                    }
                }
                .setNegativeButton("取消", null)
                .create()
                .show();
    }

    /**
     * 将文本转换成带下划线的文本
     */
    private fun getLineText(content: String): Spanned {
        return Html.fromHtml("<u>" + content + "</u>")
    }

    /**
     * 解析聊天数据
     */
    private fun analysisChatDataList(vContent: EmoticonTextView?, mChatData: String?, item: TxtLiveEmojiBean?) {

        // With any null argument the view keeps whatever text it had from an earlier bind, because
        // the clear below is skipped.
        if (vContent == null || mChatData == null || item == null)
            return

        vContent.text = ""
        // the text view shows this item until it is bound again; late emoji loads check it
        vContent.tag = item
        // Image spans are set on this object itself, both here and later when loads finish, and
        // the same object is cached on the item.
        var chatSpannable = SpannableString(mChatData)
        // A null cache means this item has not been parsed yet, so loads are started; a later bind
        // takes the else branch and starts no new loads.
        if (item.mChatSpannable == null) {
            // Matches any bracketed token; group 0 is the whole token including brackets and group
            // 1 is the inside. "[pt001]" gives "[pt001]" and "pt001".
            val pattern = Pattern.compile("\\[([^\\]]*)\\]")
            val matcher = pattern.matcher(mChatData)
            while (matcher.find()) {
                val typeStr = matcher.group(0)//类型     例如[img] , [pt001]
                val value = matcher.group(1)//数据     例如jpg文件名 001
                when {
                    typeStr.startsWith("[pt") -> {//表情的头
                        // The span start is moved back by the 8 characters of that literal, so the
                        // image also covers a text prefix just before the token.
                        val typeLength = ":caitiao".length
                        val presenter = (mContext as TextLiveActivity).mPresenter
                        val list = presenter?.mEmoJeBeanLocalAll
                        val emoje = if (presenter != null && list != null) {
                            // Emoji are looked up by code in the presenter's local list; no match
                            // or no presenter gives a null image, and the token stays as plain
                            // text.
                            list.find { it.code == value }
                        } else null
                        findEmoJeConvertSpannable(vContent, 0, emoje?.image
                                , matcher.start() - typeLength, matcher.end(), chatSpannable, item)
                    }
                    typeStr.startsWith("[img") -> {//图片的头
                        //不需要解析
                    }
                    else -> {
                        //[001]这样的形式
                        val presenter = (mContext as TextLiveActivity).mPresenter
                        val list = presenter?.mEmoJeBeanLocalAll
                        val emoje = if (presenter != null && list != null) {
                            list.find { it.code == value }
                        } else null
                        findEmoJeConvertSpannable(vContent, 2, emoje?.image
                                , matcher.start(), matcher.end(), chatSpannable, item)
                    }
                }
            }
        } else {
            //从缓存中查询，执行动画
            chatSpannable = item.mChatSpannable!!
            // Cached GIFs are restarted and pointed at the current view, which may be a different
            // recycled view from the one they last drew into.
            for (drawable in item.mGifDrawableList) {
                drawable.start()
                drawable.callback = vContent
            }
        }
        // 将处理好的文本数据返回显示
        vContent.text = chatSpannable
    }

    /**
     * -1 means not computed yet; the first image load computes it once and it is reused for the
     * adapter's lifetime.
     */
    private var chatContentWidth = -1

    /**
     * @param spannableType 0 直播横幅 1 横幅图片  2 直播表情
     */
    private fun findEmoJeConvertSpannable(vContent: EmoticonTextView, spannableType: Int
                                          , imageUrl: String?
                                          , start: Int, end: Int
                                          , chatSpannable: SpannableString, item: TxtLiveEmojiBean) {

        if (chatContentWidth == -1) {
            //头像 横幅内容 右边的删除确定按钮 内边距
            chatContentWidth = SystemUtil.getScreenDisplay(mContext).widthPixels - SystemUtil.dp2px(mContext, 10f) * 2 - SystemUtil.dp2px(mContext, 40f) - SystemUtil.dp2px(mContext, 100f) - SystemUtil.dp2px(mContext, 16f)
        }
        // The width is computed before this check, so it is cached even when no image is loaded.
        if (imageUrl == null)
            return
        Glide.with(mContext)
                .load(imageUrl)
                .into(object : SimpleTarget<Drawable>() {
                    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {

                        if (resource is GifDrawable) {
                            //列表对象缓存下面的一个动画列表
                            if (item.mGifDrawableList.contains(resource)) {
                            } else {
                                item.mGifDrawableList.add(resource)
                                resource.start()
                                resource.callback = vContent
                            }

                        }
                        var width = resource.intrinsicWidth

                        var height = resource.intrinsicHeight
                        // Type 0 fills the content width at 20 dp high, and type 2 is a fixed 25
                        // dp square. Type 1 scales wide images down to the content width and keeps
                        // the aspect ratio: a 1200×800 image with a content width of 600 has a
                        // ratio of 2.0 and becomes 600×400.
                        when (spannableType) {
                            0 -> {

                                width = chatContentWidth
                                height = SystemUtil.dp2px(mContext, 20f)
                            }
                            1 -> {
                                width = resource.intrinsicWidth
                                if (width > chatContentWidth) {
                                    height = (resource.intrinsicHeight / (width / chatContentWidth.toDouble())).toInt()
                                    width = chatContentWidth
                                } else {
                                    height = resource.intrinsicHeight
                                }
                            }
                            2 -> {
                                width = SystemUtil.dp2px(mContext, 25f)
                                height = SystemUtil.dp2px(mContext, 25f)
                            }
                        }

                        // The span draws the drawable at its bounds, so these must be set before
                        // the span is created.
                        resource.setBounds(0, 0, width, height)
                        val span = VerticalImageSpan(resource)
                        // Exclusive on both ends, so text typed next to the token does not become
                        // part of the image span.
                        chatSpannable.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                        // Each finished load stores the partly filled spannable, so a rebind shows
                        // the images loaded so far.
                        item.mChatSpannable = chatSpannable
                        // Identity check against the tag: a view recycled for another item keeps
                        // that item's text.
                        if (vContent.tag === item) vContent.text = chatSpannable

                    }

                    override fun removeCallback(cb: SizeReadyCallback) {
                    }
                })
    }
}
