/*
 * Pairs an Info value with an ewm string; either may be null.
 */
package com.yn.ynlive.mvp.viewmodel

data class MarketDetailBean(
        var info: Info?,
        var ewm: String?
)
