/*
 * Displays a URL full-screen in an AgentWeb-managed WebView inside the shared container and routes
 * some links out of the page. onCreateView clears the container, inflates the web layout, lets
 * AgentWeb attach its WebView there and then loads the stored URL. The WebViewClient decides per
 * link: mqq and weixin schemes open by external intent when the matching app is installed, else a
 * toast; http(s) links ending in .apk go to an external handler; other http(s) links may load in
 * place; remaining schemes are dropped.
 */
package com.yn.ynlive.ui.assistview

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import com.just.library.AgentWeb
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import com.yn.ynlive.R
import com.yn.ynlive.base.IBaseContract
import com.yn.ynlive.widget.ToastUtil

class AvWebView : BaseView() {
    private var vAgentWeb: AgentWeb? = null
    private var mHttpUrl: String? = null

    override fun onInitView() {
    }

    override fun onResumeView() {

    }

    fun onCreateView(mUrl: String?, iView: IBaseContract.View, vFullGroup: ViewGroup) {
        super.onReplaceView(iView, vFullGroup)
        this.mHttpUrl = mUrl
        setContentView(R.layout.view_av_web)

        // The root of view_av_web must be a LinearLayout or this cast throws.
        val vWebLayout = vContentView as LinearLayout
        // The fresh layout is emptied so AgentWeb can add its WebView as the only child, filling
        // the parent.
        vWebLayout.removeAllViews()
        // mContext comes from the container and must be an Activity for this cast to succeed.
        vAgentWeb = AgentWeb.with(mContext as Activity)//传入Activity
                .setAgentWebParent(vWebLayout, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))//传入AgentWeb的父控件
                .useDefaultIndicator()// 使用默认进度条
                .defaultProgressBarColor() // 使用默认进度条颜色
                .setWebViewClient(object : WebViewClient() {
                    // Returning true stops the WebView from loading the URL itself, so a null URL
                    // is simply dropped.
                    override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
                        if (url == null) {
                            return true
                        }
                        //唤起QQ的deeplink
                        if (url.contains("mqqwpa://") || url.contains("mqq://")) {
                            val umShareAPI = UMShareAPI.get(mContext)
                            // The share SDK is asked whether the app is present before the deep
                            // link is fired through ACTION_VIEW.
                            if (umShareAPI.isInstall(mContext as Activity, SHARE_MEDIA.QQ)) {
                                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                                mContext.startActivity(intent)
                            } else {
                                ToastUtil.show(mContext, "未安装QQ")
                            }
                            return true
                        } else if (url.contains("weixin://")) {
                            val umShareAPI = UMShareAPI.get(mContext)
                            if (umShareAPI.isInstall(mContext as Activity, SHARE_MEDIA.WEIXIN)) {
                                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                                mContext.startActivity(intent)
                            } else {
                                ToastUtil.show(mContext, "未安装微信")
                            }
                            return true
                        } else if (url.startsWith("https://") || url.startsWith("http://")) {
                            //下载
                            if (url.endsWith(".apk")) {
                                val intent = Intent(Intent.ACTION_VIEW)
                                intent.data = Uri.parse(url)
                                mContext.startActivity(intent)
                                return true
                            }

                            val hitTestResult = view.hitTestResult
                            // The link loads in place only when the WebView reports no hit test
                            // result; otherwise the default below decides.
                            if (!TextUtils.isEmpty(url) && hitTestResult == null) {
                                view.loadUrl(url)
                                return true
                            }
                        } else {
                            // Schemes such as tel: or intent: are consumed with no action.
                            return true
                        }
                        // WebViewClient's default returns false, which lets the WebView load the
                        // URL itself.
                        return super.shouldOverrideUrlLoading(view, url)
                    }

                })
                .createAgentWeb()
                .ready()
                .go(mHttpUrl)
    }


    override fun onDestroy() {
        super.onDestroy()
    }
}
