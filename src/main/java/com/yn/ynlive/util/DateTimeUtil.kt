/*
 * Formats and parses times with SimpleDateFormat patterns, creating a new formatter on every call
 * so none is shared between calls. Numeric times are epoch milliseconds. string2Stamps and
 * stamps2String are chained in changeTimeType to convert a string from one pattern to another.
 */
package com.yn.ynlive.util

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date

object DateTimeUtil {

    val TYPE_HMS = "HH:mm:ss"
    val TYPE_MDHM = "MM-dd HH:mm"
    val TYPE_YMD = "yyyy-MM-dd"
    val TYPE_YMDHMS = "yyyy-MM-dd HH:mm:ss"

    fun getWeekdays(dayOfWeek: Int): String {
        val weekdays = arrayOf("周日", "周一", "周二", "周三", "周四", "周五", "周六")
        // dayOfWeek is 1-based with 1 as Sunday, so 2 reads index 1 (周一); values outside 1..7
        // throw ArrayIndexOutOfBoundsException.
        return weekdays[dayOfWeek - 1]
    }

    fun getMonths(month: Int): String {
        val months = arrayOf("一月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月", "十月", "十一月", "十二月")
        // month is 0-based: 0 gives 一月 and 11 gives 十二月, while 12 throws.
        return months[month]
    }

    /**
     * 将毫秒转换成月份
     */
    fun getTimeInMillisToMonths(millis: Long): String {
        return SimpleDateFormat("MM月").format(Date(millis))
    }

    /**
     * 将毫秒转换成字符串
     */
    fun stamps2String(time: Long, type: String): String {
        return SimpleDateFormat(type).format(Date(time))
    }

    /**
     * 将时间戳转换成字符串
     */
    fun stamps2String(time: String, type: String): String {
        val dateFormat = SimpleDateFormat(type)
        // A 10-character string is read as seconds and scaled, so "1600000000" becomes
        // 1600000000000 ms; any other length is taken as milliseconds, and non-digits throw
        // NumberFormatException.
        return if (time.length == 10) {
            dateFormat.format(Date(time.toLong() * 1000))
        } else {
            dateFormat.format(Date(time.toLong()))
        }
    }

    /**
     * 将字符串转换为时间戳
     */
    @Throws(ParseException::class)
    fun string2Stamps(time: String, type: String): Long {
        // Throws ParseException when the text does not match the pattern.
        return SimpleDateFormat(type).parse(time).time
    }

    @Throws(ParseException::class)
    fun changeTimeType(time: String, fromType: String, toType: String): String {
        return stamps2String(string2Stamps(time, fromType), toType)
    }

    @Throws(ParseException::class)
    fun isTimeOver(time: String?): Boolean {
        // time must match TYPE_YMDHMS; the result is true only when it is strictly before the
        // current moment.
        val tt = SimpleDateFormat(TYPE_YMDHMS).parse(time).time
        return tt < System.currentTimeMillis()
    }

    fun longToYYYYMMDDHHMMSS(dateTime: Long): String {
        val sdf = SimpleDateFormat(TYPE_YMDHMS)
        return sdf.format(Date(dateTime))
    }
}
