package com.yn.ynlive.ui.global

import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule

/**
 * The app's Glide module; GlideApp, GlideRequests and GlideRequest are Glide's generated API for it.
 */
@GlideModule
class YnGlideModule : AppGlideModule()
