/*
 * Chat user record; only kick_time has a default, omittable via named arguments.
 */
package com.yn.ynlive.mvp.viewmodel

data class Userinfo (
    var name:String?,
    var rid:Int?,//聊天室id
    var id:String?,
    var kick_time:Long ?=0,// 禁言状态 如果不为0，禁言到哪个时间，为0时未禁言
    var image:String?,
    var level:String?
)
