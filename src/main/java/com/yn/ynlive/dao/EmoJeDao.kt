/*
 * Room DAO for emoji rows. Inserts replace any row whose code key already exists, and reads filter
 * by liveCode, optionally also by groupName, returning RxJava Maybe lists.
 */
package com.yn.ynlive.dao

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Delete
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query

import com.yn.ynlive.mvp.viewmodel.EmoJeBean

import io.reactivex.Maybe

@Dao
interface EmoJeDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(t: EmoJeBean)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(t: List<EmoJeBean>)

    @Delete
    fun delete(emoJeBeans: List<EmoJeBean>)

    /**
     * The "--" default applies only when a Kotlin caller omits the argument. A null liveCode
     * matches no rows, because SQL equality with NULL is never true.
     */
    @Query("SELECT * FROM EmoJeBean where liveCode=:liveCode")
    fun findAll(liveCode: String? = "--"): Maybe<List<EmoJeBean>>

    @Query("SELECT * FROM EmoJeBean  where liveCode=:liveCode And groupName = :groupName")
    fun findGroup(liveCode: String? = "--", groupName: String): Maybe<List<EmoJeBean>>

}
