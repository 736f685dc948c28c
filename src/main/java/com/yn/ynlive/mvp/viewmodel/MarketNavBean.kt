/*
 * Holds a non-null code and name, both of them mutable.
 */
package com.yn.ynlive.mvp.viewmodel

data class MarketNavBean(
        var code:String,
        var name:String
)
