/*
 * Carries what a share needs; only title, content, url and imgUrl must be passed, and the rest
 * have defaults.
 */
package com.yn.ynlive.mvp.viewmodel

import android.graphics.Bitmap

class ShareBean (
        var title:String?,
        var content:String?,
        var url:String?,
        var imgUrl:String?,
        var sinaImgUrl:String?=null,
        var isImgShare:Boolean=false,
        var extraData:String?=null,
        var bmp: Bitmap?=null,
        var type: Int = 0
)
