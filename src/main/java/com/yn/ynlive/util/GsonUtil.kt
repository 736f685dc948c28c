/*
 * Builds a Gson that reads and writes only fields marked @Expose.
 */
package com.yn.ynlive.util

import com.google.gson.Gson
import com.google.gson.GsonBuilder

class GsonUtil {
    companion object {
        fun gsonExpose(): Gson {
            return GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()
        }
    }
}
