/*
 * Holds one calendar navigation entry with a code, name, type and group id; every field is
 * nullable and mutable.
 */
package com.yn.ynlive.mvp.viewmodel

data class CalendarDataNavBean(
        //代码
        var code:String?,
        var name:String?,
        var type:String?,
        //分组id
        var group_id:Int?
)
