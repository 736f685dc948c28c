/*
 * Pairs a type label with a raw Gson JsonObject payload; both are nullable.
 */
package com.yn.ynlive.mvp.viewmodel

import com.google.gson.JsonObject

data class CalendarDataDetailBean(
        var type: String?,
        var data: JsonObject?
)
