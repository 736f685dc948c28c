/*
 * Holds one Gson-parsed chart point, where JSON key P fills p and any field may be null.
 */
package com.yn.ynlive.mvp.viewmodel

import com.google.gson.annotations.SerializedName

data class MarketChartBean(
        var TS:String?,
        @SerializedName("P") var p:Double?,
        var O:Double?,
        var H:Double?,
        var L:Double?,
        var T:Long?,
        var V:Double?,
        var RSI6:Double?,
        var RSI12:Double?,
        var RSI24:Double?
)
