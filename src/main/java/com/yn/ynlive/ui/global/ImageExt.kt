package com.yn.ynlive.ui.global

import android.app.Activity
import android.widget.ImageView

/**
 * Loads the picture at [url] into this ImageView through GlideApp. A null or empty url clears
 * the view; a view whose activity is already gone is left alone (Glide refuses such loads).
 */
fun ImageView.loadImage(url: String?) {
    val activity = context as? Activity
    if (activity != null && (activity.isFinishing || activity.isDestroyed)) {
        return
    }
    if (url.isNullOrEmpty()) {
        GlideApp.with(context).clear(this)
        setImageDrawable(null)
        return
    }
    GlideApp.with(context).load(url).into(this)
}
