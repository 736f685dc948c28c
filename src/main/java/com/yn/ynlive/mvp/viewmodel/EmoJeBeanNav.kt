package com.yn.ynlive.mvp.viewmodel

/**
 * One emoticon group (a tab of the emoticon panel), from `/Appapi/Phiz/nav` and
 * `/v1/textlive/face_nav`. [code] is the group key sent back to fetch the group's emoticons
 * (`Phiz/page?code=`, `face_page?face_code=`); [image] is the tab icon, [name] its text.
 */
class EmoJeBeanNav {
    var code: String? = null
    var name: String? = null
    var image: String? = null
}
