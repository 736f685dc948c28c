/*
 * Gson type token that lets a JSON array be parsed into a list of MarketNavBean.
 */
package com.yn.ynlive.mvp.presenter

import com.google.gson.reflect.TypeToken
import com.yn.ynlive.mvp.viewmodel.MarketNavBean

class MarketSolNavTypeToken:TypeToken<List<MarketNavBean>>() {
}
