/*
 * Shows a web page inside the app and decides which links leave it. AgentWeb is attached to
 * webRoot and loads the "url" intent extra. Navigations go through the WebViewClient: QQ and
 * WeChat scheme links go to those apps if they are installed, ".apk" links go to an ACTION_VIEW
 * intent, and other http(s) links load in place. Titles reported by the WebChromeClient are copied
 * into vTitle. The back control moves through the page history and closes the activity once there
 * is nothing left to go back to.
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
import com.yn.ynlive.mvp.presenter.WebPresenter
import com.yn.ynlive.mvp.view.IWebView
import com.yn.ynlive.widget.StatusBar
import com.yn.ynlive.widget.ToastUtil

class WebActivity : BaseActivity<WebPresenter>(), IWebView {
    /**
     * Stays null until onCreate finishes building AgentWeb, so onClick checks it before calling
     * back().
     */
    var web:AgentWeb? = null

    @BindView(R.id.webRoot)
    lateinit var webRoot:LinearLayout

    @BindView(R.id.vTitle)
    lateinit var vTitle:TextView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before AgentWeb is built so that the layout holding webRoot and vTitle exists when
        // the browser attaches to it.
        setContentView(R.layout.activity_web, StatusBar.Theme.THEME1)
        // If the extra is missing, this is null and is passed unchanged to go().
        val url = intent.getStringExtra("url")
        web = AgentWeb.with(this)
                .setAgentWebParent(webRoot, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()
                .defaultProgressBarColor() // 使用默认进度条颜色
                .setWebViewClient(object : WebViewClient() {
                    // Returning true stops the WebView from loading the URL itself. Every branch
                    // returns true except the final super call for ordinary http(s) links.
                    override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
                        if (TextUtils.isEmpty(url) || url == null) {
                            return true
                        }

                        // Both QQ schemes are matched anywhere in the URL, not only as a prefix.
                        if (url.contains("mqqwpa://") || url.contains("mqq://")){
                            val isInstall = UMShareAPI.get(this@WebActivity).isInstall(this@WebActivity,SHARE_MEDIA.QQ);
                            // startActivity is only reached when UMShareAPI reports the app as
                            // installed. Otherwise a toast is shown and the current page stays.
                            if (isInstall) {
                                //协议
                                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                                startActivity(intent)
                            } else {
                                ToastUtil.show(this@WebActivity, "未安装QQ")
                            }
                            return true
                        } else if (url.contains("weixin://")) {
                            val isInstall = UMShareAPI.get(this@WebActivity).isInstall(this@WebActivity, SHARE_MEDIA.WEIXIN)
                            if (isInstall) {
                                //协议
                                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                                startActivity(intent)
                            } else {
                                ToastUtil.show(this@WebActivity, "未安装微信")
                            }
                            return true

                        } else if (url.startsWith("https://") || url.startsWith("http://")) {
                            // A link ending in ".apk" is handed to whatever app handles
                            // ACTION_VIEW for it, so the WebView never loads it.
                            if (url.endsWith(".apk")){
                                var intent = Intent(Intent.ACTION_VIEW)
                                intent.setData(Uri.parse(url))
                                startActivity(intent)
                                return true
                            }
                            val hitTestResult = view.hitTestResult
                            // When the WebView reports no hit-test result, the URL is loaded
                            // explicitly in this same WebView and the navigation is consumed.
                            if (!TextUtils.isEmpty(url) && hitTestResult == null) {
                                view.loadUrl(url)
                                return true
                            }
                            // In every other http(s) case the default WebViewClient behaviour
                            // decides.
                            return super.shouldOverrideUrlLoading(view, url)
                        }



                        // Any other scheme is neither loaded nor forwarded; it is silently
                        // consumed.
                        return true;
                    }
                })
                .setWebChromeClient(object : WebChromeClient() {
                    override fun onReceivedTitle(view: WebView?, title: String?) {
                        super.onReceivedTitle(view, title)
                        // Null or empty titles are ignored, so the previous title stays. Titles
                        // that arrive after finishing has begun are dropped.
                        if (!(title.isNullOrEmpty())) {
                            if (vTitle != null && !isFinishing()) {
                                vTitle.text = title
                            }
                        }
                    }
                })
                .createAgentWeb()
                .ready()
                .go(url)
    }
    @OnClick(R.id.vBack)
    public fun onClick(v: View) {
        val id:Int = v.getId()
        if (id == R.id.vBack) {
            if (web == null){
                finish()
            }else{
                // If back() returns false there is no page to return to, so the activity closes.
                if (!web!!.back()) {
                    finish()
                }
            }
        }
    }
}
