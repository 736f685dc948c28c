package com.yn.ynlive.mvp.viewmodel

/**
 * A tile of the video room's function grid (AvFunView): the icon resource and the page it opens
 * (blank for the tile that leaves the room).
 */
data class AvFunBean(val icon: Int, val url: String?)
