/*
 * Hosts a web page from the url extra in an AgentWeb view inside webRoot, with a progress
 * indicator and the page title shown in vTitle. The WebViewClient decides where each navigation
 * goes. QQ and WeChat links are passed to those apps when they are installed, .apk links go to an
 * external viewer, and other http(s) links stay in the view. The title bar's back button steps
 * back through the web history before closing, while web_back closes at once.
 */
package com.yn.ynlive.ui.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.TextView

import butterknife.BindView
import butterknife.OnClick

import com.just.library.AgentWeb
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import com.yn.ynlive.R
import com.yn.ynlive.base.BaseActivity
import com.yn.ynlive.mvp.presenter.TxtWebActivityPresenter
import com.yn.ynlive.mvp.view.ITxtWebActivityView
import com.yn.ynlive.widget.StatusBar
import com.yn.ynlive.widget.ToastUtil

class TxtWebActivityActivity : BaseActivity<TxtWebActivityPresenter>(), ITxtWebActivityView {
    @BindView(R.id.webRoot)
    lateinit var webRoot: LinearLayout
    @BindView(R.id.v_title)
    lateinit var vTitle: TextView
    var web: AgentWeb? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_txt_web, StatusBar.Theme.THEME1)
        val url = intent.getStringExtra("url")
        web = AgentWeb.with(this)
            .setAgentWebParent(
                webRoot,
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            )
            .useDefaultIndicator()
            .defaultProgressBarColor()
            .setWebViewClient(object : WebViewClient() {

                // QQ and WeChat links open in their apps; other non-http(s) schemes are swallowed
                override fun shouldOverrideUrlLoading(
                    view: WebView,
                    url: String?
                ): Boolean {
                    // Returning true consumes the navigation, so a null url is dropped without
                    // loading anything.
                    if (url == null) return true
                    // Matching uses contains, and these scheme tests run before the http(s) check,
                    // so they take effect wherever the text appears in the URL. The install check
                    // uses the Umeng share SDK; without QQ a toast is shown and the link is still
                    // consumed.
                    if (url.contains("mqqwpa://") || url.contains("mqq://")) {
                        if (UMShareAPI.get(this@TxtWebActivityActivity)
                                .isInstall(this@TxtWebActivityActivity, SHARE_MEDIA.QQ)
                        ) {
                            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                            startActivity(intent)
                        } else {
                            ToastUtil.show(this@TxtWebActivityActivity, "未安装QQ")
                        }
                        return true
                    }
                    if (url.contains("weixin://")) {
                        if (UMShareAPI.get(this@TxtWebActivityActivity)
                                .isInstall(this@TxtWebActivityActivity, SHARE_MEDIA.WEIXIN)
                        ) {
                            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                            startActivity(intent)
                        } else {
                            ToastUtil.show(this@TxtWebActivityActivity, "未安装微信")
                        }
                        return true
                    }
                    if (url.startsWith("https://") || url.startsWith("http://")) {
                        // Links ending in .apk are handed to an external ACTION_VIEW handler
                        // instead of loading in the page.
                        if (url.endsWith(".apk")) {
                            val intent = Intent(Intent.ACTION_VIEW)
                            intent.data = Uri.parse(url);
                            startActivity(intent)
                            return true;
                        }
                        // When the view reports no hit-test result, the URL is loaded directly in
                        // this view; otherwise the default WebViewClient handling decides.
                        val hit = view.hitTestResult
                        if (!TextUtils.isEmpty(url) && hit == null) {
                            view.loadUrl(url)
                            return true
                        }
                        return super.shouldOverrideUrlLoading(view, url)
                    }
                    return true
                }
            })
            .setWebChromeClient(object : WebChromeClient() {
                override fun onReceivedTitle(view: WebView?, title: String?) {
                    super.onReceivedTitle(view, title)
                    // Null or empty titles are skipped, so the previous title stays; updates are
                    // also skipped once the activity is finishing.
                    if (title == null || title.length == 0) return
                    if (vTitle != null && !isFinishing) {
                        vTitle.setText(title)
                    }
                }
            })
            .createAgentWeb()
            .ready()
            .go(url)
    }

    @OnClick(R.id.back, R.id.web_back)
    fun onClick(v: View) {
        when (v.id) {
            R.id.back -> {
                // The activity finishes only when there is no AgentWeb or its back() returns
                // false; otherwise the press stays inside the web view.
                if (web == null) {
                    finish()
                } else if (!web!!.back()) {
                    finish()
                }
            }
            R.id.web_back -> {
                finish()
            }
        }
    }
}
