/*
 * Carries an integer code, meant to be compared with the companion constants, plus an optional
 * payload; the one-argument constructor leaves data null.
 */
package com.yn.ynlive.mvp.viewmodel

class EventBusBean{
    val code:Int
    val data:Any?
    constructor(code:Int):this(code,null)
    constructor(code:Int,data:Any?){
        this.code=code
        this.data=data
    }
    companion object {
        const val SEARCH=0
        const val MARKET_ADD=1
        const val MARKET_DEL=2
        const val STOP_AUDIO_PLAY=3

        const val CLOSE_TXT_NOTICE=5
        const val VIDEO_BG=6
        const val EMOJI_UPDATE=7
    }


}
