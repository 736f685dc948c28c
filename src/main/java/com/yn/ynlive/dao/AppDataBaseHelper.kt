/*
 * Builds one process-wide Room database named ynLive and exposes its three DAOs. getInstance
 * creates the helper lazily and binds it to the application context. The database is built when
 * the helper is constructed, with the 1-to-2 migration registered and queries allowed on the main
 * thread.
 */
package com.yn.ynlive.dao

import android.arch.persistence.db.SupportSQLiteDatabase
import android.arch.persistence.room.Room
import android.arch.persistence.room.migration.Migration
import android.content.Context

class AppDataBaseHelper(context: Context) {

    /**
     * Moving from version 1 to 2 drops the EmoJeBean table, so emoji rows stored under version 1
     * are discarded, then recreates it with code as the primary key.
     */
    private val migration1to2 = object : Migration(1, 2) {
        override fun migrate(database: SupportSQLiteDatabase) {

            database.execSQL("DROP TABLE 'EmoJeBean'")
            // 以code为主键重建EmoJeBean表
            database.execSQL("CREATE TABLE IF NOT EXISTS `EmoJeBean` (`code` TEXT PRIMARY KEY NOT NULL, `image` TEXT, `groupName` TEXT, `liveCode` TEXT)")
        }
    }

    companion object {

        @Volatile
        private var INSTANCE: AppDataBaseHelper? = null

        fun getInstance(context: Context): AppDataBaseHelper {
            if (INSTANCE == null) {
                // The volatile field and the second null check inside the lock ensure that racing
                // threads create only one helper, and so only one database.
                synchronized(AppDataBaseHelper::class) {
                    if (INSTANCE == null) {
                        INSTANCE = AppDataBaseHelper(context.applicationContext)
                    }
                }
            }
            return INSTANCE ?: throw NullPointerException()
        }

    }

    private val appDataBase: AppDataBase = Room.databaseBuilder(context, AppDataBase::class.java
            , "ynLive").addMigrations(migration1to2).allowMainThreadQueries().build()

    /**
     * Each getter asks the database for its DAO on every access instead of keeping a field.
     */
    val marketOptDao: MarketOptDao
        get() = appDataBase.marketOptDao()

    val emoJeDao: EmoJeDao
        get() = appDataBase.emoJeDao()

    val liveOptDao: LiveOptDao
        get() = appDataBase.liveOptDao()


}
