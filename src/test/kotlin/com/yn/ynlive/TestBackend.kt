package com.yn.ynlive

import backend.Backend

/**
 * One stand-in server for the whole test run; the app's base URL points at it before the app's
 * Retrofit service is first built.
 */
object TestBackend {
    val backend: Backend by lazy {
        Backend.start(0).also { System.setProperty("ynlive.baseUrl", it.baseUrl()) }
    }
}
