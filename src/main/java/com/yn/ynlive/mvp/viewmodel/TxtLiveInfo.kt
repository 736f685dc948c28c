/*
 * Holds one live room's settings as a mutable data class; every field is a nullable string, so
 * absent values stay null.
 */
package com.yn.ynlive.mvp.viewmodel

/**
 * Numeric-looking values such as online_num and limit_role are strings, so callers must parse them
 * before comparing or counting.
 */
data class TxtLiveInfo(var name: String?//直播间名称
                       , var logo: String?//直播间logo
                       , var notice: String?//直播间公告
                       , var limit_role: String?//等级限制id
                       , var course_url: String?//课件地址
                       , var check_msg: String?//审核提示语句
                       , var key: String?
                       , var code: String?//课件授权码
                       , var room_id: String?//房间号
                       , var room_description: String?//房间描述
                       , var app_bg1: String?//app背景图1
                       , var app_bg2: String?//app背景图2
                       , var online_num: String?//在线人数
                       , var kefu: String?//客服
                       , var app_phiz_version: String?//表情包版本
)
