/*
 * Four filter flags: the three selection flags default to true, and importance defaults to false.
 */
package com.yn.ynlive.mvp.viewmodel

class FlashFilterBean {
    var isSelSy: Boolean = true
    var isSelWh: Boolean = true
    var isSelJy: Boolean = true
    var isImportance: Boolean = false
}
