/*
 * Room DAO for saved market entries: single and bulk inserts that replace conflicting rows, single
 * and bulk deletes, and Maybe-wrapped queries for all rows or for rows with a given code.
 */
package com.yn.ynlive.dao

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Delete
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query

import com.yn.ynlive.mvp.viewmodel.MarketDataBean

import io.reactivex.Maybe

@Dao
interface MarketOptDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(marketDataBean:MarketDataBean)

    @Delete
    fun delete(marketDataBean: MarketDataBean)

    @Query("SELECT * FROM MarketDataBean")
    fun findAll(): Maybe<List<MarketDataBean>>

    @Query("SELECT * FROM MarketDataBean WHERE code=:code")
    fun find(code:String): Maybe<List<MarketDataBean>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(marketDataBean: List<MarketDataBean>)

    @Delete
    fun delete(marketDataBean: List<MarketDataBean>)


}
