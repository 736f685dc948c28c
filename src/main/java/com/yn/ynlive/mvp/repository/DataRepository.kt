/*
 * Hands out one shared Api client built with Retrofit. The first get() call constructs the
 * repository, whose init block sets the base URL, the shared OkHttp client, a lenient Gson
 * converter and an RxJava 2 call adapter, then creates the Api proxy.
 */
package com.yn.ynlive.mvp.repository

import com.google.gson.GsonBuilder
import com.yn.ynlive.util.http.DefaultOkHttpClient
import com.yn.ynlive.util.http.GsonConverterFactory
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

class DataRepository private constructor() {

    companion object {
        private var instance: DataRepository? = null
        /**
         * The second check inside the lock keeps a caller that waited there from building another
         * repository.
         */
        fun get(): Api =
                if (null == instance) {
                    synchronized(DataRepository::class.java) {
                        if (null == instance) instance = DataRepository()
                    }
                    instance!!.httpService
                } else instance!!.httpService
    }

    val httpService: Api

    /**
     * The system property ynlive.baseUrl points the app at another backend (the stand-in server in
     * tests and in the README's start command).
     */
    private val mBaseUrl = System.getProperty("ynlive.baseUrl") ?: "https://app.service.example/"

    /**
     * Runs after mBaseUrl is set, because Kotlin runs property initializers and init blocks in
     * declaration order.
     */
    init {
        val retrofit = Retrofit.Builder()
        retrofit.baseUrl(mBaseUrl)
        retrofit.client(DefaultOkHttpClient.okHttpClient)
        val builder = GsonBuilder()
        builder.setLenient()
        retrofit.addConverterFactory(GsonConverterFactory.create(builder.create()))
        retrofit.addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        httpService = retrofit.build().create(Api::class.java)
    }
}
