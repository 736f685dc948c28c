/*
 * A Room table keyed by code that stores only code and name, because id and isOptOption are marked
 * @Ignore.
 */
package com.yn.ynlive.mvp.viewmodel

import android.arch.persistence.room.Entity
import android.arch.persistence.room.Ignore
import android.arch.persistence.room.PrimaryKey
import org.jetbrains.annotations.NotNull

@Entity(tableName = "MarketDataBean")
class MarketDataBean constructor() {
    @PrimaryKey
    @NotNull
    var code: String? = null
    @Ignore
    var id: Int = 0
    var name: String? = null
    @Ignore
    var isOptOption = false

    /**
     * Room skips this constructor and builds rows through the no-argument one.
     */
    @Ignore
    constructor(id:Int) : this() {
        this.id = id
    }

}
