/*
 * Holds one calendar data item; every field is nullable and mutable.
 */
package com.yn.ynlive.mvp.viewmodel

data class CalendarDataBean(
        var style_class: String?,
        var code: String?,
        var group_id: Int?,
        var type: String?,
        var name: String?
)
