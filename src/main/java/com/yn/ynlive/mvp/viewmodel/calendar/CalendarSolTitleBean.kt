/*
 * Section header row whose title follows the same 1, 2, 3 type code as the empty placeholder.
 */
package com.yn.ynlive.mvp.viewmodel.calendar

class CalendarSolTitleBean(
        /**
         * 1数据
         * 2事件
         * 3节假
         */
        type: Int
) : CalendarSolType() {
    lateinit var title: String

    init {

        // An unmatched type leaves title unset, so reading it throws.
        when (type) {
            1 -> {

                title = "数据"
            }
            2 -> {

                title = "事件"

            }
            3 -> {

                title = "假期"

            }
        }
    }

    override fun getItemType(): Int {
        return 0
    }
}
