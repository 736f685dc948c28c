package com.yn.ynlive.mvp.viewmodel

/**
 * 个人信息
 */

data class TxtLiveUserBean(var isLogin: Boolean?//是否登入
                           , var key: String?
                           , var id: String?//id
                           , var account: String?//用户名
                           , var nickname: String?//昵称
                           , var room_role: String?//用户等级
                           , var status: String?
                           , var expire_time: String?//到期时间
                           , var avatar: String?//头像ID
                           , var introduce: String?//简介
                           , var level: String?//级别id
                           , var level_name: String?//级别名称
)
