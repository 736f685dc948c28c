/*
 * Receives each market socket message as a JsonObject alongside a Double named zdf.
 */
package com.yn.ynlive.mvp.view

import com.google.gson.JsonObject

interface IMarketSocketListen {
    fun onMessage(zdf: Double, jsonObject: JsonObject)
}
