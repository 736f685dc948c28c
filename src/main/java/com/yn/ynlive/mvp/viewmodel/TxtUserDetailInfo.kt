package com.yn.ynlive.mvp.viewmodel

/**
 * Every field is a nullable String, including status, level and expire_time, so callers must
 * null-check and parse these values themselves before using them as flags, numbers or times.
 */
data class TxtUserDetailInfo(
    var id:String?, //uid
    var account:String?,//账号名
    var nickname:String?,//昵称
    var room_role:String?,//用户角色
     var password:String?,//密码
    var status:String?,//是否启用
    var expire_time:String?,//到期时间
    var avatar:String?,//头像
    var introduce:String?,//介绍
    var level:String?,//客服老师等级
    var level_name:String?,//客服老师等级名字
    var teacher_name:String?,//推荐老师名字
    var teacher_wx_num:String?,//推荐老师微信号
    var kefu_teacher_name:String?,//客服老师名字
    var kefu_teacher_wx_num:String?//客服老师微信号
)
