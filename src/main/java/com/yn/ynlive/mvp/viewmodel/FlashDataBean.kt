/*
 * Holds one feed item filled by Gson, where the JSON key class maps to typeClass, and serves as a
 * multi-type entry for the adapter library. The type string drives both derived properties and the
 * view type: cjrl items take their id from dataid and get a full date-time, while other items use
 * id and time unchanged. change overwrites this instance in place from another bean, including the
 * UI flags isExpansion and isFilterOut.
 */
package com.yn.ynlive.mvp.viewmodel

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.annotations.SerializedName

class FlashDataBean:MultiItemEntity {

    var autoid : String? = null
    var before : String? = null
    var code : String? = null
    var controller : String? = null
    var dataid : String? = null
    var date : String? = null
    var description : String? = null
    var effect: String? = null
    var forecast: String? = null
    var yyyymmdd: String? = null
    var hhmm : String? = null
    var id: String? = null
    var newsid: String? = null
    var importance : String? = null
    var predicttime: String? = null
    var reality :String? = null
    var realtime : String? = null
    var state :String? = null
    var time : String? = null
    var title : String? = null
    @SerializedName("class")
    var typeClass : String? = null
    var type : String? = null //当前为 新闻 或财经日历
    var url : String? = null
    var isExpansion : Boolean = false
    var isFilterOut : Boolean = false
    var image : String?=null
    var imagepos:String?=null

    /**
     * Example: with type cjrl, dataid 42 and id 7, this gives 42; any other type gives 7.
     */
    val itemId: String?
        get() = if ("cjrl" == type) dataid else id

    val dateTime: String?
        get() = if ("cjrl" == type) {
            // A time that contains a dash is returned as is; otherwise date D and time 08:30 give
            // D 08:30:00. For cjrl items time must be non-null, or the !! throws.
            if (time!!.contains("-")) time else "$date $time:00"
        } else {
            time
        }

    /**
     * Copies every field from bean; new fields must be added here too.
     */
    fun change(bean: FlashDataBean) {
        type=bean.type
        imagepos=bean.imagepos
        image=bean.image
        effect=bean.effect
        autoid=bean.autoid
        before = bean.before
        code = bean.code
        controller = bean.controller
        dataid = bean.dataid
        date = bean.date
        description = bean.description

        forecast = bean.forecast
        yyyymmdd = bean.yyyymmdd
        hhmm = bean.hhmm
        id = bean.id
        newsid = bean.newsid
        importance = bean.importance
        predicttime = bean.predicttime
        isExpansion = bean.isExpansion
        isFilterOut = bean.isFilterOut
        reality = bean.reality
        realtime = bean.realtime
        state = bean.state
        time = bean.time
        title = bean.title
        typeClass = bean.typeClass
        url = bean.url
    }

    /**
     * kx and any unknown or null type map to 0, yn maps to 1 and cjrl maps to 2.
     */
    override fun getItemType(): Int {
        return when (this.type) {
            "kx" -> 0
            "yn" -> 1
            "cjrl"-> 2
            else -> 0
        }
    }
}
