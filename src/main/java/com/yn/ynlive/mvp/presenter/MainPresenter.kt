/*
 * Drives the main screen's upgrade check and network-change listening. `requestUpgrade` compares
 * the server's `androidVersionCode` with the installed version code and may call
 * `showVersionDialog`. That dialog appears only after Glide has loaded an image from the
 * `androidDescription` field. Tapping the image opens the `androidFile` URL. `initConnection`
 * registers a `NetworkReceiver` for Wi-Fi and connectivity broadcasts, and `onDestroy` unregisters
 * it, so the two are meant to be called as a pair.
 */
package com.yn.ynlive.mvp.presenter

import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.net.Uri
import android.net.wifi.WifiManager
import android.support.v7.app.AlertDialog
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.google.gson.JsonObject
import com.hzzh.baselibrary.net.transformer.SchedulerTransformer
import com.yn.ynlive.R
import com.yn.ynlive.base.BasePresenter
import com.yn.ynlive.mvp.repository.DataRepository
import com.yn.ynlive.mvp.view.IMainView
import com.yn.ynlive.ui.global.GlideApp
import com.yn.ynlive.ui.global.NetworkReceiver
import com.yn.ynlive.util.SystemUtil

class MainPresenter : BasePresenter<IMainView>() {

    /**
     * Null until `initConnection` creates and registers it.
     */
    private var mNetworkReceiver: NetworkReceiver? = null

    /**
     * Empty; calling it does nothing.
     */
    fun requestInitConfig() {
    }

    fun requestUpgrade() {
        registerLifeManagement(
            DataRepository.get().getUpdate()
                .compose(SchedulerTransformer())
                .subscribe({
                    if (it.error == 0) {
                        val versionCode = SystemUtil.getVersionCode(mContext)
                        // Example: server 12 and installed 10 gives a diff of 2 and an optional
                        // dialog, while 13 gives 3 and a forced one. A diff of 0 or less shows
                        // nothing, and so does a missing field, since that gives 0 minus the
                        // installed code.
                        val diff = (it.data?.get("androidVersionCode")?.asInt ?: 0) - versionCode
                        if (diff in 1..2) {
                            showVersionDialog(it.data)
                        } else if (diff >= 3) {
                            showVersionDialog(it.data, true)
                        }
                    }
                }, {
                    // update check failures are ignored
                })
        )
    }

    /**
     * `isForce` only controls `setCancelable`, which decides whether back or an outside touch can
     * dismiss the dialog.
     */
    private fun showVersionDialog(data: JsonObject?, isForce: Boolean = false) {
        val androidDescription = data?.get("androidDescription")?.asString
        val androidFileUrl = data?.get("androidFile")?.asString

        // The description field is loaded as an image URL, and the dialog is built only in
        // `onResourceReady`, so no dialog appears if the image fails to load.
        GlideApp.with(mContext)
            .asBitmap()
            .load(androidDescription)
            .into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    val view = LayoutInflater.from(mContext).inflate(R.layout.view_update_version, null)
                    val dialog = AlertDialog.Builder(mContext, R.style.dialog3).create()
                    dialog.setCancelable(!isForce)
                    dialog.setView(view)
                    val bgImg = view.findViewById<ImageView>(R.id.update_version_bg)
                    view.findViewById<View>(R.id.update_version_close)
                        .setOnClickListener {
                            dialog.dismiss()
                        }

                    (bgImg.layoutParams).width = SystemUtil.dp2px(mContext, resource.width / 2)
                    (bgImg.layoutParams).height = SystemUtil.dp2px(mContext, resource.height / 2)
                    // Assigning the params back makes the view apply the new size. The size is
                    // half the bitmap's pixels, read as dp: a 600x800 bitmap becomes 300x400 dp.
                    bgImg.layoutParams = bgImg.layoutParams
                    bgImg.setImageBitmap(resource)
                    bgImg.scaleType = ImageView.ScaleType.FIT_CENTER

                    // This finds the same view as `bgImg`. A null URL or having no app that can
                    // handle the intent throws, and the error is caught and printed.
                    view.findViewById<ImageView>(R.id.update_version_bg)
                        .setOnClickListener {
                            try {
                                val uri = Uri.parse(androidFileUrl)
                                val intent = Intent(Intent.ACTION_VIEW, uri)
                                mContext.startActivity(intent)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                    }

                    dialog.show()
                }
            })
    }


    /**
     * Listens for Wi-Fi state, network state and connectivity changes, and stores the receiver so
     * `onDestroy` can unregister it.
     */
    fun initConnection() {
        val intentFilter = IntentFilter().apply {
            addAction(WifiManager.WIFI_STATE_CHANGED_ACTION)
            addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)
            addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        }
        mNetworkReceiver = NetworkReceiver()
        mContext.registerReceiver(mNetworkReceiver, intentFilter)
    }

    fun onDestroy() {
        try {
            // Throws if nothing is registered, for example when `initConnection` was never called;
            // the catch keeps teardown from crashing.
            mContext.unregisterReceiver(mNetworkReceiver)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Empty; this presenter needs no setup when initialized.
     */
    override fun onInitialized() {

    }
}
