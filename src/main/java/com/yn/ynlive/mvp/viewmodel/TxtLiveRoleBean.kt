package com.yn.ynlive.mvp.viewmodel

/**
 * 用户组
 */

data class TxtLiveRoleBean(var id: String?//id
                           , var name: String?//名称
                           , var image: String?//图片
)
