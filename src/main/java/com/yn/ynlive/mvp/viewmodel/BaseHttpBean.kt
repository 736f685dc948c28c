package com.yn.ynlive.mvp.viewmodel

/**
 * Generic response wrapper; data stays null when the payload is absent, regardless of error.
 */
class BaseHttpBean<T> {
    var error: Int = 0

    var msg = ""

    var data: T? = null
}
