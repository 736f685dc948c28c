package com.yn.ynlive.dao

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Delete
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query

import com.yn.ynlive.mvp.viewmodel.LiveBean

import io.reactivex.Maybe

/**
 * Collected (favourite) live rooms: one LiveBean row per room code, its whole JSON in `data`.
 */
@Dao
interface LiveOptDao {

    /**
     * REPLACE makes collecting a room twice keep one row with the newer data.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(liveBean: LiveBean)

    /**
     * Returns the number of rows removed (0 when the room was not collected).
     */
    @Delete
    fun delete(liveBean: LiveBean): Int

    @Query("SELECT * FROM LiveBean")
    fun findAll(): Maybe<List<LiveBean>>

    /**
     * Holds at most one row, since code is the primary key.
     */
    @Query("SELECT * FROM LiveBean WHERE code=:code")
    fun find(code: String): Maybe<List<LiveBean>>
}
