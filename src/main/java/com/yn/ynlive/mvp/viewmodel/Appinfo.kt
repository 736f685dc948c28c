package com.yn.ynlive.mvp.viewmodel

/**
  * 功用描述 : App信息
  */

data class Appinfo(
        var appid: String?,
        var name: String?,
        var room_description: String?,
        var gate: String?,
        var kefu_url: String?,
        var userlist_url: String?,
        var images_url: String?,
        var course_url: String?,
        var summary_url: String?,
        var bulletin_url: String?,
        var fn_nav_url: String?,
        var fn_url: String?,
        var cjrl_url: String?,
        var alters_url: String?,
        var hq_url: String?,
        var require_login: String?,
        var upload_images_url: String?,
        var register_url: String?,
        var tactics_url: String?,
        var tactics_ban_rid: String?,
        var phiz_version: String?,
        var index_bg: String?,
        var hosturl: String?,
        var app_bg1: String?,
        var app_bg2: String?,
        var key: String?,
        var limit_room_online_num: String?,
        var online_num: String?
)
