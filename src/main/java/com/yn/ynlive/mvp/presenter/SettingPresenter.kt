/*
 * Handles the settings actions. score opens the app's store page, and clear empties the image
 * cache and tells the view.
 */
package com.yn.ynlive.mvp.presenter

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import com.yn.ynlive.base.BasePresenter
import com.yn.ynlive.mvp.view.ISettingView
import com.yn.ynlive.util.GlideCacheUtil

class SettingPresenter :BasePresenter<ISettingView>(){
    override fun onInitialized() {
    }

    /**
     * Opens the store page for this package. If no app can handle market: links, the exception is
     * printed and nothing else happens.
     */
    fun score(){
        val uri = Uri.parse("market://details?id=" + mContext.packageName)
        val intent=Intent(Intent.ACTION_VIEW, uri)
        try {
            mContext.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }

    }
    /**
     * The cache is cleared before the success toast and view refresh, so the view sees the emptied
     * cache.
     */
    fun clear(){
        GlideCacheUtil.getInstance().clearImageAllCache(mContext)
        mView?.showToast("清理成功")
        mView?.clear()

    }
}
