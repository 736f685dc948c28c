/*
 * Pairs a nullable name with a nullable integer id; both are mutable.
 */
package com.yn.ynlive.mvp.viewmodel

class CalendarDataTypeBean(var name:String?,var id:Int?
)
