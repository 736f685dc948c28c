/*
 * Stores, deletes and reads MarketDataBean rows keyed by code. Each write runs synchronously in
 * its own transaction through either an upsert adapter or a delete-by-code adapter, both created
 * once in the constructor. Each read returns a Maybe that runs its query and turns rows into new
 * MarketDataBean objects only when subscribed.
 */
package com.yn.ynlive.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.yn.ynlive.mvp.viewmodel.MarketDataBean;

import io.reactivex.Maybe;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public class MarketOptDao_Impl implements MarketOptDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfMarketDataBean;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfMarketDataBean;

  public MarketOptDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // With INSERT OR REPLACE, writing a bean whose code already exists overwrites that row's name.
    // Bind index 1 is code and index 2 is name, matching the column list.
    this.__insertionAdapterOfMarketDataBean = new EntityInsertionAdapter<MarketDataBean>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `MarketDataBean`(`code`,`name`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MarketDataBean value) {
        // A null code binds NULL, which the NOT NULL code column rejects, so the write throws.
        if (value.getCode() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getCode());
        }
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
      }
    };
    // Deletion binds only the code, so the name a bean carries has no effect on which row is
    // removed.
    this.__deletionAdapterOfMarketDataBean = new EntityDeletionOrUpdateAdapter<MarketDataBean>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `MarketDataBean` WHERE `code` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MarketDataBean value) {
        if (value.getCode() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getCode());
        }
      }
    };
  }

  @Override
  public void insert(MarketDataBean marketDataBean) {
    // endTransaction in the finally block rolls the insert back unless it reached
    // setTransactionSuccessful.
    __db.beginTransaction();
    try {
      __insertionAdapterOfMarketDataBean.insert(marketDataBean);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(List<MarketDataBean> list) {
    __db.beginTransaction();
    try {
      // The whole list is committed in one transaction, so it is all or nothing. When codes
      // repeat, the last bean's name is kept.
      __insertionAdapterOfMarketDataBean.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(List<MarketDataBean> list) {
    __db.beginTransaction();
    try {
      // Deletes each bean in turn, and all of the deletions commit together.
      __deletionAdapterOfMarketDataBean.handleMultiple(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(MarketDataBean marketDataBean) {
    __db.beginTransaction();
    try {
      // Because code is the primary key, this removes at most one row.
      __deletionAdapterOfMarketDataBean.handle(marketDataBean);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Maybe<List<MarketDataBean>> findAll() {
    final String _sql = "SELECT * FROM MarketDataBean";
    // The query takes no parameters, so 0 arguments are acquired. Each subscription scans the
    // whole table, and an empty table yields an empty list.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);

    return Maybe.fromCallable(new Callable<List<MarketDataBean>>() {
      @Override
      public List<MarketDataBean> call() throws Exception {
        // The query runs here, at subscription time, not when findAll is called, so each
        // subscriber sees the table as it is then.
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfCode = _cursor.getColumnIndexOrThrow("code");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final List<MarketDataBean> _result = new ArrayList<MarketDataBean>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final MarketDataBean _item;
            _item = new MarketDataBean();
            final String _tmpCode;
            _tmpCode = _cursor.getString(_cursorIndexOfCode);
            _item.setCode(_tmpCode);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _item.setName(_tmpName);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled statement is returned only once this callable is garbage-collected, so it
        // stays usable for every subscription until then.
        _statement.release();
      }
    });
  }

  @Override
  public Maybe<List<MarketDataBean>> find(String code) {
    // Because code is the primary key, the list holds zero or one bean. A null code binds NULL and
    // matches nothing.
    final String _sql = "SELECT * FROM MarketDataBean WHERE code=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (code == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, code);
    }
    return Maybe.fromCallable(new Callable<List<MarketDataBean>>() {
      @Override
      public List<MarketDataBean> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfCode = _cursor.getColumnIndexOrThrow("code");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final List<MarketDataBean> _result = new ArrayList<MarketDataBean>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final MarketDataBean _item;
            _item = new MarketDataBean();
            final String _tmpCode;
            _tmpCode = _cursor.getString(_cursorIndexOfCode);
            _item.setCode(_tmpCode);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _item.setName(_tmpName);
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
