/*
 * Wraps a response status and optional data of type T.
 */
package com.yn.ynlive.mvp.viewmodel

class ResponseResult <T> {
    /**
     * True only for status 0, which is also the default.
     */
    fun isOk() = status == 0
    var status: Int = 0
    var data: T? = null
}
