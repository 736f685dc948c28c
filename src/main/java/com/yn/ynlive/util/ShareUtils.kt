/*
 * Shows a bottom share popup and sends content through UMShareAPI/ShareAction to WEIXIN,
 * WEIXIN_CIRCLE, QQ or SINA. initShareUI stores the ShareBean and shows the popup. A button click
 * reaches onClick, which sends type 0 beans to share() and other beans to marketShare(), which
 * first draws a quote view into a bitmap. share() checks storage permissions, the SD card and
 * whether the client is installed, then sends an image card or a web/text card depending on
 * isImgShare. When permissions are missing it requests them with code 1000 and keeps the media and
 * image in fields, so onRequestPermissionsResult can finish the share once the activity's result
 * is passed in.
 */
package com.yn.ynlive.util

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.util.DisplayMetrics
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import butterknife.ButterKnife
import butterknife.OnClick

import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.bumptech.glide.request.transition.Transition
import com.google.gson.Gson
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.yn.ynlive.R
import com.yn.ynlive.mvp.view.IMarketDetailView
import com.yn.ynlive.mvp.viewmodel.MarketDetailBean
import com.yn.ynlive.mvp.viewmodel.ShareBean
import com.yn.ynlive.ui.global.GlideApp
import com.yn.ynlive.widget.ToastUtil

/**
 * mContext must be the Activity that passes its onActivityResult and permission results to this
 * object; the market path also casts it to IMarketDetailView.
 */
class ShareUtils(val mContext: Activity) {
    /**
     * Created once by the first initShareUI and reused for every later call.
     */
    var sharePop: PopupUtil? = null
    /**
     * The last bean passed to initShareUI; onClick and the permission retry both read it.
     */
    var shareBean: ShareBean? = null
    /**
     * Set by each share() call before the permission check, so the retry in
     * onRequestPermissionsResult knows which platform to target.
     */
    var shareMedia: SHARE_MEDIA? = null
    var shareImg: UMImage? = null//share()传入的图片，权限回调后重新分享它
    /**
     * Only created inside initShareUI, so a share started before the first initShareUI passes a
     * null callback to ShareAction.
     */
    var shareListener: ShareListener? = null
    var isImgShare: Boolean = false//是用图片当作分享卡片还是文字加网页连接


    fun initShareUI(view: View, shareBean: ShareBean) {
        this.shareBean = shareBean
        isImgShare = shareBean.isImgShare
        if (sharePop == null) {
            sharePop = PopupUtil(mContext)
            val sharePopupView = sharePop?.createPopupView(R.layout.pop_share)
            // Binds this object, not the activity, as the click target, so onClick below receives
            // the popup's button clicks.
            ButterKnife.bind(this, sharePopupView!!)
            val config = PopupUtil.Config()
            config.outsideTouchable = true
            config.alpha = 0.5f
            config.bgColor = Color.TRANSPARENT
            config.animationStyle = R.style.PopupWindow_Style2
            config.width = ViewGroup.LayoutParams.MATCH_PARENT
            config.height = ViewGroup.LayoutParams.WRAP_CONTENT
            sharePop?.setConfig(config)

            sharePop?.setOnDismissListener(object : PopupUtil.OnDismissListener {
                override fun onDismiss() {

                }

            })
            // One listener is shared by all later ShareAction calls.
            shareListener = ShareListener()
        }
        // Anchored at the bottom with zero offsets; with MATCH_PARENT width it spans the screen.
        sharePop?.showAtLocation(view, Gravity.BOTTOM, 0, 0)
    }

    @OnClick(
        R.id.share_pyq, R.id.share_sina, R.id.share_qq, R.id.share_wechat, R.id.share_cancel
    )
    /**
     * For each platform button, a bean with type 0 goes through share(); any other type goes
     * through marketShare(). share_cancel matches no branch and only reaches the dismiss below.
     */
    fun onClick(view: View) {
        when (view.id) {

            R.id.share_pyq -> {
                if (shareBean != null && shareBean!!.type == 0) {
                    share(shareBean!!, SHARE_MEDIA.WEIXIN_CIRCLE)
                } else {
                    marketShare(shareBean!!, SHARE_MEDIA.WEIXIN_CIRCLE)
                }
            }

            R.id.share_sina -> {
                if (shareBean != null && shareBean!!.type == 0) {
                    share(shareBean!!, SHARE_MEDIA.SINA)
                } else {
                    marketShare(shareBean!!, SHARE_MEDIA.SINA)
                }
            }

            R.id.share_qq -> {
                if (shareBean != null && shareBean!!.type == 0) {
                    share(shareBean!!, SHARE_MEDIA.QQ)
                } else {
                    marketShare(shareBean!!, SHARE_MEDIA.QQ)
                }
            }

            R.id.share_wechat -> {
                if (shareBean != null && shareBean!!.type == 0) {
                    share(shareBean!!, SHARE_MEDIA.WEIXIN)
                } else {
                    marketShare(shareBean!!, SHARE_MEDIA.WEIXIN)
                }
            }
        }
        // Runs after the share has been started; closing the popup does not stop the share.
        sharePop?.dismiss()

    }

    /**
     * 分享
     */
    fun share(shareBean: ShareBean, media: SHARE_MEDIA) {
        // Stored first, so the permission retry can resume with the same platform.
        this.shareMedia = media
        if (ContextCompat.checkSelfPermission(
                mContext,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(
                mContext,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            //第一次请求权限时，用户如果拒绝，下一次请求shouldShowRequestPermissionRationale()返回true
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    mContext,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            ) {
                ToastUtil.show(mContext, "您已经拒绝过一次")
            }
            // The share stops here. It only continues if the activity later passes the code 1000
            // result to onRequestPermissionsResult.
            ActivityCompat.requestPermissions(
                mContext, arrayOf(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    "android.permission.MOUNT_UNMOUNT_FILESYSTEMS"
                ), 1000
            )//自定义的code
        } else {
            if (PhotoUtils.hasSdcard()) {
                //有SD卡
                if (!UMShareAPI.get(mContext).isInstall(mContext, media)) {
                    // The toast shows the enum name, e.g. SINA gives "未安装SINA".
                    ToastUtil.show(mContext, "未安装" + media.name)
                } else {
                    // isImgShare comes from the bean given to the latest initShareUI, not from the
                    // bean passed to this method.
                    if (isImgShare)
                        shareImage(shareBean, media)
                    else {
                        shareTextWithImg(shareBean, media)
                    }
                }
            } else {
                ToastUtil.show(mContext, "设备没有SD卡！")
            }
        }
    }

    /**
     * 分享
     */
    fun share(shareBean: ShareBean, image: UMImage, media: SHARE_MEDIA) {
        // The media and the image are saved. If permission is missing, the retry in
        // onRequestPermissionsResult shares this image, such as the market bitmap, again.
        this.shareMedia = media
        this.shareImg = image
        if (ContextCompat.checkSelfPermission(
                mContext,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(
                mContext,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            //第一次请求权限时，用户如果拒绝，下一次请求shouldShowRequestPermissionRationale()返回true
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    mContext,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            ) {
                ToastUtil.show(mContext, "您已经拒绝过一次")
            }
            ActivityCompat.requestPermissions(
                mContext, arrayOf(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    "android.permission.MOUNT_UNMOUNT_FILESYSTEMS"
                ), 1000
            )//自定义的code
        } else {
            if (PhotoUtils.hasSdcard()) {
                //有SD卡
                if (!UMShareAPI.get(mContext).isInstall(mContext, media)) {
                    ToastUtil.show(mContext, "未安装" + media.name)
                } else {
                    // In image mode the prepared image is sent as the card itself; otherwise it
                    // becomes the thumbnail of a web card, or the picture next to the text on
                    // SINA.
                    if (isImgShare)
                        shareImage(shareBean, image, media)
                    else {
                        shareTextWithImg(shareBean, image, media)
                    }
                }
            } else {
                ToastUtil.show(mContext, "设备没有SD卡！")
            }
        }
    }

    /**
     * 图片当作分享卡片去分享
     */
    fun shareImage(shareBean: ShareBean, media: SHARE_MEDIA) {
        // The same URL serves as both the full image and its thumbnail; SCALE compression with
        // JPEG format applies to the full image.
        var image: UMImage = UMImage(mContext, shareBean.imgUrl)//网络图片
        image.setThumb(UMImage(mContext, shareBean.imgUrl))
        image.compressStyle = UMImage.CompressStyle.SCALE//大小压缩
        image.compressFormat = Bitmap.CompressFormat.JPEG
        shareImage(shareBean, image, media)
    }

    fun shareImage(shareBean: ShareBean, image: UMImage, media: SHARE_MEDIA) {
        // The title goes as text alongside the image; url and content are not sent in this mode.
        ShareAction(mContext).withText(shareBean.title)
            .withMedia(image)
            .setPlatform(media)
            .setCallback(shareListener)
            .share()
    }

    /**
     * 文字添加网页链接的样式去分享
     */
    fun shareTextWithImg(shareBean: ShareBean, media: SHARE_MEDIA) {
        // Each branch falls back to a bundled image when its URL is null, empty or whitespace
        // only. For example, a sinaImgUrl of "  " picks R.mipmap.share_sina, and a null imgUrl on
        // QQ picks R.mipmap.icon_share_icon.
        val image = when (media) {
            SHARE_MEDIA.SINA -> {
                if (shareBean.sinaImgUrl.isNullOrBlank()) {
                    UMImage(mContext, R.mipmap.share_sina)//本地分享图片
                } else {
                    UMImage(mContext, shareBean.sinaImgUrl)
                }

            }
            else -> {

                if (shareBean.imgUrl.isNullOrBlank()) {
                    UMImage(mContext, R.mipmap.icon_share_icon)//本地分享图标
                } else {
                    UMImage(mContext, shareBean.imgUrl)//网络图片
                }
            }
        }


        shareTextWithImg(shareBean, image, media)
    }

    /**
     * 文字添加网页链接的样式去分享
     */
    fun shareTextWithImg(shareBean: ShareBean, image: UMImage, media: SHARE_MEDIA) {
        // SINA gets plain text plus an image; every other platform gets a UMWeb card.
        when (media) {
            SHARE_MEDIA.SINA -> {
                // Title and url are joined with no separator, so title "A" and url "B" are sent as
                // "AB".
                ShareAction(mContext).withText(shareBean.title + shareBean.url)
                    .withMedia(image)
                    .setPlatform(media)
                    .setCallback(shareListener)
                    .share()
            }
            else -> {
                // The card links to url and shows title and content; the image is only its
                // thumbnail.
                val web = UMWeb(shareBean.url)
                web.setThumb(image)  //缩略图
                web.title = shareBean.title//标题
                web.description = shareBean.content//描述
                ShareAction(mContext).withMedia(web)
                    .setPlatform(media)
                    .setCallback(shareListener)//回调监听器
                    .share()
            }
        }

    }

    /**
     * Dismisses the popup and hands the result to UMShareAPI; the SDK gets no activity results
     * unless the host calls this method.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent) {
        sharePop?.dismiss()
        UMShareAPI.get(mContext).onActivityResult(requestCode, resultCode, data)
    }

    /**
     * 权限回调
     */
    fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Only the code used by both share() overloads is handled; results for other request codes
        // are ignored.
        if (requestCode == 1000) {
            // Only grantResults[0], the WRITE_EXTERNAL_STORAGE entry (first in the requested
            // array), decides whether to retry.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (PhotoUtils.hasSdcard()) {
                    //有SD卡
                    if (isImgShare) {
                        // Assumes share() already ran and set shareBean and shareMedia; otherwise
                        // the !! throws. An image handed to share() is shared as it was.
                        if (shareImg != null) shareImage(shareBean!!, shareImg!!, shareMedia!!) else shareImage(shareBean!!, shareMedia!!)
                    } else {
                        shareTextWithImg(shareBean!!, shareMedia!!)
                    }

                } else {
                    ToastUtil.show(mContext, "设备没有SD卡！")
                }
            } else {
                // On denial nothing is retried, and shareMedia and shareImg keep their old values.
                ToastUtil.show(mContext, "请允许访问本地文件！！")
            }
        }
    }

    /**
     * A nested, not inner, class, so it cannot reach the outer instance. Only errors are acted on:
     * they are logged under the tag "shareerror".
     */
    class ShareListener : UMShareListener {
        override fun onStart(p0: SHARE_MEDIA?) {
        }

        override fun onResult(p0: SHARE_MEDIA?) {
        }

        override fun onCancel(p0: SHARE_MEDIA?) {
        }

        override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {
            Log.i("shareerror", p1.toString())
        }

    }

    /**
     * Renders the market snapshot into a bitmap and shares that bitmap as an image. mContext must
     * implement IMarketDetailView, otherwise the cast throws; shareBean.extraData must be non-null
     * JSON for MarketDetailBean. The wait dialog shown here is dismissed when the QR image loads
     * or fails to load; a failed load shares nothing.
     */
    private fun marketShare(shareBean: ShareBean, shareMedia: SHARE_MEDIA) {
        (mContext as IMarketDetailView).showWaitDialog()
        // Inflated with no parent and never attached, so the view gets a size only from the manual
        // measure and layout in onResourceReady.
        val inflate = LayoutInflater.from(mContext).inflate(R.layout.view_share_market, null)

        val tv_bar_title = inflate.findViewById<TextView>(R.id.tv_bar_title)
        val tv_bar_code = inflate.findViewById<TextView>(R.id.tv_bar_code)
        val market_chart_low = inflate.findViewById<TextView>(R.id.market_chart_low)
        val market_chart_zde = inflate.findViewById<TextView>(R.id.market_chart_zde)
        val market_chart_zdf = inflate.findViewById<TextView>(R.id.market_chart_zdf)
        //价格表
        val market_chart_jinkai = inflate.findViewById<TextView>(R.id.market_chart_jinkai)
        val market_chart_zuoshou = inflate.findViewById<TextView>(R.id.market_chart_zuoshou)
        val market_chart_zuigao = inflate.findViewById<TextView>(R.id.market_chart_zuigao)
        val market_chart_zuidi = inflate.findViewById<TextView>(R.id.market_chart_zuidi)


        val tvTime = inflate.findViewById<TextView>(R.id.share_market_time)
        val imgEwm = inflate.findViewById<ImageView>(R.id.share_market_ewm)
        val vMarket = inflate.findViewById<View>(R.id.share_market_content)

        // extraData holds the market JSON; Gson maps it onto MarketDetailBean, and each field read
        // below tolerates a null info.
        val marketDetailInfo = Gson().fromJson(shareBean.extraData!!, MarketDetailBean::class.java)
        tv_bar_title.text = marketDetailInfo.info?.n
        tv_bar_code.text = marketDetailInfo.info?.c
        market_chart_low.text = marketDetailInfo.info?.price.toString()

        market_chart_jinkai.text = marketDetailInfo.info?.o.toString()
        market_chart_zuoshou.text = marketDetailInfo.info?.LC.toString()
        market_chart_zuigao.text = marketDetailInfo.info?.h.toString()
        market_chart_zuidi.text = marketDetailInfo.info?.l.toString()

        market_chart_zde.text = marketDetailInfo.info?.ZD
        market_chart_zdf.text = "" + marketDetailInfo.info?.ZDF + "%"
        // t is taken as seconds and multiplied by 1000 for milliseconds, e.g. 1500000000 becomes
        // 1500000000000; a null t gives 0.
        tvTime.text = "更新时间 " + DateTimeUtil.stamps2String((marketDetailInfo.info?.t ?: 0L) * 1000, DateTimeUtil.TYPE_YMDHMS)

        // Picks the card background from the sign of the change percentage before the view is
        // drawn.
        processMarketZDFBg(marketDetailInfo.info?.ZDF, vMarket)

        // The bitmap is only built after the QR image has loaded, so the snapshot includes it.
        GlideApp.with(mContext).asBitmap().load(
            marketDetailInfo.ewm
        ).into(object : BitmapImageViewTarget(imgEwm) {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                super.onResourceReady(resource, transition)
                imgEwm.setImageBitmap(resource)
                val windowManager = mContext.windowManager
                val displayMetrics = DisplayMetrics()
                windowManager.defaultDisplay.getMetrics(displayMetrics)
                val deviceWidth = displayMetrics.widthPixels
                // Width is fixed to the screen width and height is left unspecified, so the view
                // takes its natural height for that width.
                val measuredWidth = View.MeasureSpec.makeMeasureSpec(deviceWidth, View.MeasureSpec.EXACTLY)
                val measuredHeight = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                inflate.measure(measuredWidth, measuredHeight)
                // Layout must follow measure; without it the view keeps a zero size and draws
                // nothing onto the canvas.
                inflate.layout(0, 0, inflate.measuredWidth, inflate.measuredHeight)
                val width = inflate.measuredWidth
                val height = inflate.measuredHeight
                // ARGB_4444 uses 2 bytes per pixel, so a 1080 x 1800 view gives 1080*1800*2 =
                // 3,888,000 bytes.
                val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444)
                val canvas = Canvas(bitmap)
                inflate.draw(canvas)

                (mContext as IMarketDetailView).dismissWaitDialog()
                var image: UMImage = UMImage(mContext, bitmap)
                image.setThumb(UMImage(mContext, bitmap))
                image.compressStyle = UMImage.CompressStyle.SCALE//大小压缩
                image.compressFormat = Bitmap.CompressFormat.JPEG

                // Uses the image overload, so if permission is missing the same bitmap is kept in
                // shareImg and shared again after the grant.
                share(shareBean, image, shareMedia)

            }

            // Only closes the dialog; no share is sent and nothing is shown to the user.
            override fun onLoadFailed(errorDrawable: Drawable?) {
                super.onLoadFailed(errorDrawable)
                (mContext as IMarketDetailView).dismissWaitDialog()
            }
        })


    }


    /**
     * 处理涨跌幅背景颜色
     * @param zdfStr 传过来的涨跌幅(-0.01,0,1.2%)等
     */
    private fun processMarketZDFBg(zdfStr: String?, vMarket: View) {
        // A null percentage leaves the background as the layout defines it.
        if (zdfStr == null) {
            return
        }
        // "+1.2%" becomes 1.2 and picks red, "-0.01" picks green, and "0" picks gray. Text that
        // does not parse as a double throws, is caught below, and leaves the background unchanged.
        try {
            if (zdfStr.replace("%", "").toDouble() > 0) {
                vMarket.setBackgroundResource(R.mipmap.icon_market_detail_bg_red)
            } else {
                if (zdfStr.replace("%", "").toDouble() < 0) {
                    vMarket.setBackgroundResource(R.mipmap.icon_market_detail_bg_green)
                } else {
                    if (zdfStr.replace("%", "").toDouble() == 0.0) {
                        vMarket.setBackgroundResource(R.mipmap.icon_market_detail_bg_gray)
                    }
                }
            }
        } catch (e: Exception) {
        }

    }

}
