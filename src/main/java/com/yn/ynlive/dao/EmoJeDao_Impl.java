/*
 * Stores, deletes and looks up EmoJeBean rows through the RoomDatabase passed to the constructor.
 * Writes run immediately on the calling thread, each in its own transaction, through two adapters
 * built once: one upserts by code and the other deletes by code. Reads return a Maybe whose
 * callable runs the already-bound query only when subscribed, turning each cursor row into a new
 * EmoJeBean.
 */
package com.yn.ynlive.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.yn.ynlive.mvp.viewmodel.EmoJeBean;

import io.reactivex.Maybe;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public class EmoJeDao_Impl implements EmoJeDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfEmoJeBean;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfEmoJeBean;

  public EmoJeDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Because of INSERT OR REPLACE, a bean whose code already exists replaces that row instead of
    // failing. The bind indexes 1 to 4 must follow the column order in this SQL.
    this.__insertionAdapterOfEmoJeBean = new EntityInsertionAdapter<EmoJeBean>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `EmoJeBean`(`code`,`image`,`groupName`,`liveCode`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EmoJeBean value) {
        // A null getter value binds SQL NULL. For code this breaks the table's NOT NULL
        // constraint, so the write throws and the transaction is never marked successful.
        if (value.getCode() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getCode());
        }
        if (value.getImage() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getImage());
        }
        if (value.getGroupName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getGroupName());
        }
        if (value.getLiveCode() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getLiveCode());
        }
      }
    };
    // Rows are matched on the primary key alone, so only getCode is bound. A bean whose code is
    // not stored deletes nothing.
    this.__deletionAdapterOfEmoJeBean = new EntityDeletionOrUpdateAdapter<EmoJeBean>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `EmoJeBean` WHERE `code` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EmoJeBean value) {
        if (value.getCode() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getCode());
        }
      }
    };
  }

  @Override
  public void insert(EmoJeBean info) {
    // If insert throws before setTransactionSuccessful, endTransaction in the finally block rolls
    // the write back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfEmoJeBean.insert(info);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(List<EmoJeBean> infos) {
    __db.beginTransaction();
    try {
      // The whole list is written in one transaction, so a failure partway stores none of it. If
      // two beans share a code, the later one's values win.
      __insertionAdapterOfEmoJeBean.insert(infos);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(List<EmoJeBean> infos) {
    __db.beginTransaction();
    try {
      // handleMultiple runs the delete once per bean, and all of these deletions commit together
      // or not at all.
      __deletionAdapterOfEmoJeBean.handleMultiple(infos);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Maybe<List<EmoJeBean>> findAll(String liveCode) {
    // The argument is bound now, when findAll is called, but the query runs only when the Maybe is
    // subscribed, on the subscribing thread.
    final String _sql = "SELECT * FROM EmoJeBean where liveCode=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null liveCode binds NULL, and liveCode=NULL is never true in SQL. The result is therefore
    // an empty list, not the rows that lack a liveCode.
    if (liveCode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, liveCode);
    }
    return Maybe.fromCallable(new Callable<List<EmoJeBean>>() {
      @Override
      public List<EmoJeBean> call() throws Exception {
        // Every subscription runs the query again, so subscribing again picks up later writes.
        // getColumnIndexOrThrow throws if a column is missing, and the cursor is still closed in
        // the finally block.
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfCode = _cursor.getColumnIndexOrThrow("code");
          final int _cursorIndexOfImage = _cursor.getColumnIndexOrThrow("image");
          final int _cursorIndexOfGroupName = _cursor.getColumnIndexOrThrow("groupName");
          final int _cursorIndexOfLiveCode = _cursor.getColumnIndexOrThrow("liveCode");
          // When nothing matches, the result is an empty list, which the Maybe emits as a success
          // value rather than completing empty.
          final List<EmoJeBean> _result = new ArrayList<EmoJeBean>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final EmoJeBean _item;
            _item = new EmoJeBean();
            final String _tmpCode;
            _tmpCode = _cursor.getString(_cursorIndexOfCode);
            _item.setCode(_tmpCode);
            final String _tmpImage;
            _tmpImage = _cursor.getString(_cursorIndexOfImage);
            _item.setImage(_tmpImage);
            final String _tmpGroupName;
            _tmpGroupName = _cursor.getString(_cursorIndexOfGroupName);
            _item.setGroupName(_tmpGroupName);
            final String _tmpLiveCode;
            _tmpLiveCode = _cursor.getString(_cursorIndexOfLiveCode);
            _item.setLiveCode(_tmpLiveCode);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled statement is released only when this callable is garbage-collected, because
        // every subscription until then reuses it.
        _statement.release();
      }
    });
  }

  @Override
  public Maybe<List<EmoJeBean>> findGroup(String liveCode, String groupName) {
    // Placeholder 1 is liveCode and placeholder 2 is groupName, so the _argIndex values must keep
    // that order. As in findAll, a null in either argument matches no rows.
    final String _sql = "SELECT * FROM EmoJeBean  where liveCode=? And groupName = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (liveCode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, liveCode);
    }
    _argIndex = 2;
    if (groupName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupName);
    }
    return Maybe.fromCallable(new Callable<List<EmoJeBean>>() {
      @Override
      public List<EmoJeBean> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfCode = _cursor.getColumnIndexOrThrow("code");
          final int _cursorIndexOfImage = _cursor.getColumnIndexOrThrow("image");
          final int _cursorIndexOfGroupName = _cursor.getColumnIndexOrThrow("groupName");
          final int _cursorIndexOfLiveCode = _cursor.getColumnIndexOrThrow("liveCode");
          final List<EmoJeBean> _result = new ArrayList<EmoJeBean>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final EmoJeBean _item;
            _item = new EmoJeBean();
            final String _tmpCode;
            _tmpCode = _cursor.getString(_cursorIndexOfCode);
            _item.setCode(_tmpCode);
            final String _tmpImage;
            _tmpImage = _cursor.getString(_cursorIndexOfImage);
            _item.setImage(_tmpImage);
            final String _tmpGroupName;
            _tmpGroupName = _cursor.getString(_cursorIndexOfGroupName);
            _item.setGroupName(_tmpGroupName);
            final String _tmpLiveCode;
            _tmpLiveCode = _cursor.getString(_cursorIndexOfLiveCode);
            _item.setLiveCode(_tmpLiveCode);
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
