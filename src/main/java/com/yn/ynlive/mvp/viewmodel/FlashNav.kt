/*
 * Pairs a nullable code with a nullable name for one entry.
 */
package com.yn.ynlive.mvp.viewmodel

class FlashNav{
    var code: String? = null
    var name: String? = null
}
