/*
 * Inherits all WeChat callback handling from Umeng's WXCallbackActivity, adding no behavior of its
 * own.
 */
package com.yn.ynlive.wxapi

import com.umeng.socialize.weixin.view.WXCallbackActivity

class WXEntryActivity : WXCallbackActivity() {
}
