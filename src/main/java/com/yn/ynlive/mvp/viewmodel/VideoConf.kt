package com.yn.ynlive.mvp.viewmodel

/**
 * A video room's stream settings: its code, its type and the stream address.
 */
class VideoConf {
    var code: String? = null
    var type: String? = null
    var playaddr: String? = null
}
