/*
 * Plain mutable holder for a navigation target page and its parameter fields.
 */
package com.yn.ynlive.mvp.viewmodel

open class JumpBean {
    var href:String? = null //应该去哪个页面用
    var o_action:String? = null
    var o_id:String? = null //对应参数的标识符比如股票id
    var o_class:String? = null //对应参数的值
}
