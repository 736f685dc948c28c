/*
 * Groups a nullable hot list and a nullable category list.
 */
package com.yn.ynlive.mvp.viewmodel

class CalendarDataNavBeanHttp {
    var hot: MutableList<CalendarDataNavBean>? = null
    var cate: MutableList<CalendarDataTypeBean>? = null
}
