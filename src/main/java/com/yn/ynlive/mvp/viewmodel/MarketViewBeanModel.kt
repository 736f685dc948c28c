/*
 * Holds one market row for display; numbers start at zero and zdfStr starts at "--".
 */
package com.yn.ynlive.mvp.viewmodel

class MarketViewBeanModel{
    var dataBean:MarketDataBean?=null//基础信息
    var latestPrice:Double=0.0//最新价
    var zd:Double=0.0//涨跌
    var zdf:Double=0.0//涨跌幅
    var code:String=""
    var zdfStr = "--"
}
