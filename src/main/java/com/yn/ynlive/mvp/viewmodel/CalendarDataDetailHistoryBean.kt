package com.yn.ynlive.mvp.viewmodel

/**
 * 数据日历详情历史数据
 */
data class CalendarDataDetailHistoryBean(
        //时间
        var time:String?,
        //多 / 偏多
        var bull:String?,
        //空 / 偏空
        var bear:String?,
        //持平 / 无影响
        var only:String?,
        //历史涨跌幅
        var change:Double?,
        //交易建议 多
        var tradingbull:Int?,
        //交易建议 空
        var tradingbear:Int?,
        //开盘价
        var open:String?,
        //当前涨跌幅
        var openchange:String?,
        //前值
        var before:String?,
        //实际值
        var reality:String?,
        //预测值
        var forecast:String?,
        //正负影响力
        var effecttype:Int?,
        //涨跌类型
        var type:String?,
        //总量（盎司）
        var totalounce:String?,
        //总量（吨）
        var totaltonne:String?
)
