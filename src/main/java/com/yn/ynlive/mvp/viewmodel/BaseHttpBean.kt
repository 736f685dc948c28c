package com.yn.ynlive.mvp.viewmodel

/**
 * Generic response wrapper; data stays null when the payload is absent, regardless of error.
 */
class BaseHttpBean<T> {
    var error: Int = 0

    var msg = ""

    var data: T? = null

    /**
     * Destructured as (data, msg, error) by its callers.
     */
    operator fun component1() = data

    operator fun component2() = msg

    operator fun component3() = error
}
