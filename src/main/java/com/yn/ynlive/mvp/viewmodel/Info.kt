package com.yn.ynlive.mvp.viewmodel

/**
 * Every field is nullable so a payload missing any key still parses; Buy and Sell keep whatever
 * shape they arrive in, and callers must check.
 */
data class Info(

    var C: String?,//代码
    var N: String?,//名称
    var P: Double?,//最新报价
    var H: Double?,//最高
    var L: Double?,//最 低
    var O: Double?,//开盘价格
    var B: Double?,//买入价格
    var S: Double?,//卖出价
    var LC: Double?,//收盘价格
    var ZD: String?,//涨跌
    var ZDF: String?,//涨跌幅
    var T: Long?,//时间
    var V: Double?,//成交量
    var JS: Double?,//市盈率
    var TV: Int?,//逐笔
    var Buy: Any?,
    var Sell: Any?,
    var price: Double?, //指数最新价格
)
