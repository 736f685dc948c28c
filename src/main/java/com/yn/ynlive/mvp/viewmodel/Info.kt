package com.yn.ynlive.mvp.viewmodel

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable so a payload missing any key still parses; Buy and Sell keep whatever
 * shape they arrive in, and callers must check.
 */
data class Info(

    @SerializedName("C") var c: String?,//代码
    @SerializedName("N") var n: String?,//名称
    @SerializedName("P") var p: Double?,//最新报价
    @SerializedName("H") var h: Double?,//最高
    @SerializedName("L") var l: Double?,//最 低
    @SerializedName("O") var o: Double?,//开盘价格
    var B: Double?,//买入价格
    var S: Double?,//卖出价
    var LC: Double?,//收盘价格
    var ZD: String?,//涨跌
    var ZDF: String?,//涨跌幅
    @SerializedName("T") var t: Long?,//时间
    var V: Double?,//成交量
    var JS: Double?,//市盈率
    var TV: Int?,//逐笔
    var Buy: Any?,
    var Sell: Any?,
    var price: Double?, //指数最新价格
)
