/*
 * Pairs a string key with an integer time limit, defaulting to empty and zero.
 */
package com.yn.ynlive.mvp.viewmodel

class LiveLimitTimeBean {
    var key: String = ""
    var limitTime: Int = 0
}
