/*
 * Declares the Room database holding the market, live and emoji tables at schema version 2, and
 * Room generates the implementation of each DAO accessor.
 */
package com.yn.ynlive.dao

import android.arch.persistence.room.Database
import android.arch.persistence.room.RoomDatabase

import com.yn.ynlive.mvp.viewmodel.EmoJeBean
import com.yn.ynlive.mvp.viewmodel.LiveBean
import com.yn.ynlive.mvp.viewmodel.MarketDataBean

@Database(entities = [MarketDataBean::class,LiveBean::class,EmoJeBean::class],version = 2)
abstract class AppDataBase : RoomDatabase() {

    abstract fun marketOptDao(): MarketOptDao

    abstract fun liveOptDao(): LiveOptDao

    abstract fun emoJeDao(): EmoJeDao
}
