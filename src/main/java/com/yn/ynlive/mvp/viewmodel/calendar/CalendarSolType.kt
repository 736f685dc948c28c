/*
 * Base for all calendar rows; its default type 0 is the same as the section header's.
 */
package com.yn.ynlive.mvp.viewmodel.calendar

import com.chad.library.adapter.base.entity.MultiItemEntity

open class CalendarSolType : MultiItemEntity {
    override fun getItemType(): Int {
        return 0
    }

}
