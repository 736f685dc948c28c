/*
 * Implements the collected-room DAO on a RoomDatabase. The constructor builds an insertion adapter
 * and a deletion adapter tied to that database, and insert and delete drive them. findAll and find
 * prepare their query statement when called and return a Maybe whose callable runs the query on
 * each subscription, turning every cursor row into a new LiveBean filled from the `code` and
 * `data` columns.
 */
package com.yn.ynlive.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.yn.ynlive.mvp.viewmodel.LiveBean;

import io.reactivex.Maybe;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * DAO for LiveBean rows keyed by `code`, the room's whole JSON in `data` (Room output, in the
 * shape of MarketOptDao_Impl); each write is wrapped in its own transaction.
 */
@SuppressWarnings("unchecked")
public class LiveOptDao_Impl implements LiveOptDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfLiveBean;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfLiveBean;

  public LiveOptDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLiveBean = new EntityInsertionAdapter<LiveBean>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE turns inserting an existing code into an update of `data`.
        return "INSERT OR REPLACE INTO `LiveBean`(`code`,`data`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LiveBean value) {
        // A null code or data binds SQL NULL instead of throwing. The bind indexes (code 1, data
        // 2) must match the column order in createQuery.
        if (value.getCode() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getCode());
        }
        if (value.getDataStr() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDataStr());
        }
      }
    };
    this.__deletionAdapterOfLiveBean = new EntityDeletionOrUpdateAdapter<LiveBean>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `LiveBean` WHERE `code` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LiveBean value) {
        // A null code binds NULL, and `code = NULL` matches no row in SQL, so such a delete
        // removes nothing and returns 0.
        if (value.getCode() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getCode());
        }
      }
    };
  }

  @Override
  public void insert(LiveBean liveBean) {
    // The insert commits only if setTransactionSuccessful is reached. If the adapter throws, that
    // call is skipped and endTransaction in finally rolls the insert back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfLiveBean.insert(liveBean);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(LiveBean liveBean) {
    int _total = 0;
    __db.beginTransaction();
    try {
      // handle() returns the number of rows the DELETE removed: 0 when the code is not stored.
      _total +=__deletionAdapterOfLiveBean.handle(liveBean);
      __db.setTransactionSuccessful();
      // Returning inside try still runs the finally block, so the transaction is committed before
      // the count reaches the caller.
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Maybe<List<LiveBean>> findAll() {
    final String _sql = "SELECT * FROM LiveBean";
    // The statement is acquired once per findAll call, not once per subscription. Every
    // subscription to the returned Maybe reuses it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return Maybe.fromCallable(new Callable<List<LiveBean>>() {
      @Override
      public List<LiveBean> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          // Columns are looked up by name once per run. A table without `code` or `data` makes
          // this throw IllegalArgumentException.
          final int _cursorIndexOfCode = _cursor.getColumnIndexOrThrow("code");
          final int _cursorIndexOfDataStr = _cursor.getColumnIndexOrThrow("data");
          // With no rows, the callable returns an empty list rather than null, so the Maybe emits
          // that empty list instead of completing empty.
          final List<LiveBean> _result = new ArrayList<LiveBean>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final LiveBean _item;
            _item = new LiveBean();
            final String _tmpCode;
            _tmpCode = _cursor.getString(_cursorIndexOfCode);
            _item.setCode(_tmpCode);
            final String _tmpDataStr;
            _tmpDataStr = _cursor.getString(_cursorIndexOfDataStr);
            _item.setDataStr(_tmpDataStr);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing in finally frees the cursor even when reading a row throws.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The shared statement goes back to Room's pool only when the garbage collector finalizes
        // the callable.
        _statement.release();
      }
    });
  }

  @Override
  public Maybe<List<LiveBean>> find(String code) {
    final String _sql = "SELECT * FROM LiveBean WHERE code=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Binding NULL makes `code=?` match nothing, so find(null) emits an empty list.
    if (code == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, code);
    }
    return Maybe.fromCallable(new Callable<List<LiveBean>>() {
      @Override
      public List<LiveBean> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfCode = _cursor.getColumnIndexOrThrow("code");
          final int _cursorIndexOfDataStr = _cursor.getColumnIndexOrThrow("data");
          final List<LiveBean> _result = new ArrayList<LiveBean>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final LiveBean _item;
            _item = new LiveBean();
            final String _tmpCode;
            _tmpCode = _cursor.getString(_cursorIndexOfCode);
            _item.setCode(_tmpCode);
            final String _tmpDataStr;
            _tmpDataStr = _cursor.getString(_cursorIndexOfDataStr);
            _item.setDataStr(_tmpDataStr);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
