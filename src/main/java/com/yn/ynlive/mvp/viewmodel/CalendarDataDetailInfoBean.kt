package com.yn.ynlive.mvp.viewmodel

/**
 * 数据日历详情数据的基础信息
 */
data class CalendarDataDetailInfoBean(
        var id: Int?,
        //日历代码
        var code: String?,
        //日历标题
        var name: String?,
        var type: String?,
        var title: String?,
        //国家
        var country: String?,
        //数据报告机构 / 组织
        var agency: String?,
        //数据单位
        var unit: String?,
        //发布频率
        var frequency: String?,
        //影响力
        var influence: String?,
        //数据定义
        var definitions: String?,
        //统计方法
        var count_method: String?,
        //关注理由
        var focus_reason: String?,
        //列表中的排序
        var sort: Int?
)
