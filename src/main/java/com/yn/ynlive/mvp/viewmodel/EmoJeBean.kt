/*
 * Room entity for table EmoJeBean, with rows keyed by code and three more nullable string columns.
 */
package com.yn.ynlive.mvp.viewmodel

import android.arch.persistence.room.Entity
import android.arch.persistence.room.Ignore
import android.arch.persistence.room.PrimaryKey
import org.jetbrains.annotations.NotNull

@Entity(tableName = "EmoJeBean")
class EmoJeBean{

    @PrimaryKey()
    @NotNull
    var code: String? = null
    var groupName: String? = null
    var image: String? = null
    var liveCode: String? = null
    @Ignore
    var id: Int = 0

    constructor(id: Int) {
        this.id = id
    }

    constructor() : this(0)
}
