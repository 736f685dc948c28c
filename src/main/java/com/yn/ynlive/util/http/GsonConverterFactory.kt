package com.yn.ynlive.util.http

import com.google.gson.Gson
import retrofit2.Converter

/**
 * The converter DataRepository installs: Retrofit's own Gson converter.
 */
object GsonConverterFactory {
    fun create(gson: Gson): Converter.Factory = retrofit2.converter.gson.GsonConverterFactory.create(gson)
}
