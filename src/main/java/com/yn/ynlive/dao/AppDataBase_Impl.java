/*
 * Builds and opens the app's SQLite database through Room at schema version 2, with three tables
 * that each use a text code as the primary key: MarketDataBean, LiveBean and EmoJeBean.
 * createOpenHelper sets up a RoomOpenHelper delegate that creates, drops and checks those tables.
 * Its onOpen step stores the database and starts the invalidation tracker before any registered
 * callbacks run. Each DAO getter builds its implementation on the first call and returns that same
 * instance after that, and every DAO shares this database object.
 */
package com.yn.ynlive.dao;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

public class AppDataBase_Impl extends AppDataBase {
  /**
   * Stays null until marketOptDao() first runs. It is volatile so that a thread reading it as
   * non-null outside the lock also sees a fully built object, and the two fields below follow the
   * same rule.
   */
  private volatile MarketOptDao _marketOptDao;

  private volatile LiveOptDao _liveOptDao;

  private volatile EmoJeDao _emoJeDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 2 is the schema version. The two strings after the delegate are the identity hash, which
    // is the same value written into room_master_table, and a legacy hash that Room also accepts
    // when it checks an existing file.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // In each entity table, code is the only primary key column and is NOT NULL, and every
        // other column is nullable TEXT. IF NOT EXISTS makes a second run do nothing.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `MarketDataBean` (`code` TEXT NOT NULL, `name` TEXT, PRIMARY KEY(`code`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `LiveBean` (`data` TEXT, `code` TEXT NOT NULL, PRIMARY KEY(`code`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `EmoJeBean` (`code` TEXT NOT NULL, `image` TEXT, `groupName` TEXT, `liveCode` TEXT, PRIMARY KEY(`code`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps room_master_table at one row with this id. Rerunning overwrites
        // the stored hash instead of adding another row.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"6deb528e3bb74153301163e360e287d5\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops only the three entity tables and leaves room_master_table in place.
        _db.execSQL("DROP TABLE IF EXISTS `MarketDataBean`");
        _db.execSQL("DROP TABLE IF EXISTS `LiveBean`");
        _db.execSQL("DROP TABLE IF EXISTS `EmoJeBean`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database has to be stored and the tracker started before the callbacks run, so that
        // a callback's onOpen can query through this object straight away.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Builds the expected shape of each table and compares it with what TableInfo.read finds
        // on disk. Any difference throws, naming the table and printing both shapes. The last
        // Column argument is the primary key position: 1 for code and 0 for columns outside the
        // key.
        final HashMap<String, TableInfo.Column> _columnsMarketDataBean = new HashMap<String, TableInfo.Column>(2);
        _columnsMarketDataBean.put("code", new TableInfo.Column("code", "TEXT", true, 1));
        _columnsMarketDataBean.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMarketDataBean = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMarketDataBean = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMarketDataBean = new TableInfo("MarketDataBean", _columnsMarketDataBean, _foreignKeysMarketDataBean, _indicesMarketDataBean);
        final TableInfo _existingMarketDataBean = TableInfo.read(_db, "MarketDataBean");
        if (! _infoMarketDataBean.equals(_existingMarketDataBean)) {
          throw new IllegalStateException("Migration didn't properly handle MarketDataBean(com.yn.ynlive.mvp.viewmodel.MarketDataBean).\n"
                  + " Expected:\n" + _infoMarketDataBean + "\n"
                  + " Found:\n" + _existingMarketDataBean);
        }
        final HashMap<String, TableInfo.Column> _columnsLiveBean = new HashMap<String, TableInfo.Column>(2);
        _columnsLiveBean.put("data", new TableInfo.Column("data", "TEXT", false, 0));
        _columnsLiveBean.put("code", new TableInfo.Column("code", "TEXT", true, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLiveBean = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLiveBean = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLiveBean = new TableInfo("LiveBean", _columnsLiveBean, _foreignKeysLiveBean, _indicesLiveBean);
        final TableInfo _existingLiveBean = TableInfo.read(_db, "LiveBean");
        if (! _infoLiveBean.equals(_existingLiveBean)) {
          throw new IllegalStateException("Migration didn't properly handle LiveBean(com.yn.ynlive.mvp.viewmodel.LiveBean).\n"
                  + " Expected:\n" + _infoLiveBean + "\n"
                  + " Found:\n" + _existingLiveBean);
        }
        final HashMap<String, TableInfo.Column> _columnsEmoJeBean = new HashMap<String, TableInfo.Column>(4);
        _columnsEmoJeBean.put("code", new TableInfo.Column("code", "TEXT", true, 1));
        _columnsEmoJeBean.put("image", new TableInfo.Column("image", "TEXT", false, 0));
        _columnsEmoJeBean.put("groupName", new TableInfo.Column("groupName", "TEXT", false, 0));
        _columnsEmoJeBean.put("liveCode", new TableInfo.Column("liveCode", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEmoJeBean = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEmoJeBean = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEmoJeBean = new TableInfo("EmoJeBean", _columnsEmoJeBean, _foreignKeysEmoJeBean, _indicesEmoJeBean);
        final TableInfo _existingEmoJeBean = TableInfo.read(_db, "EmoJeBean");
        if (! _infoEmoJeBean.equals(_existingEmoJeBean)) {
          throw new IllegalStateException("Migration didn't properly handle EmoJeBean(com.yn.ynlive.mvp.viewmodel.EmoJeBean).\n"
                  + " Expected:\n" + _infoEmoJeBean + "\n"
                  + " Found:\n" + _existingEmoJeBean);
        }
      }
    }, "6deb528e3bb74153301163e360e287d5", "f9d4e1a7dc51c7e87fe3ec93c67e4902");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Only these three tables notify observers when they change, so any new table must be added
    // here.
    return new InvalidationTracker(this, "MarketDataBean","LiveBean","EmoJeBean");
  }

  @Override
  public void clearAllTables() {
    // Refuses to run on the main thread because the deletes, checkpoint and VACUUM below are
    // blocking disk work.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The three deletes share one transaction, so either all tables are emptied or, if a
      // statement throws, none are.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `MarketDataBean`");
      _db.execSQL("DELETE FROM `LiveBean`");
      _db.execSQL("DELETE FROM `EmoJeBean`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint moves logged pages into the main file,
      // and its cursor is closed at once because only the side effect matters. SQLite rejects
      // VACUUM inside a transaction, so the shrink is skipped while an outer transaction is still
      // open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public MarketOptDao marketOptDao() {
    // This is double-checked locking. The fast path reads the volatile field without locking, and
    // the second null check inside the lock stops two racing threads from each building a DAO. The
    // other two getters use the same pattern.
    if (_marketOptDao != null) {
      return _marketOptDao;
    } else {
      synchronized(this) {
        if(_marketOptDao == null) {
          _marketOptDao = new MarketOptDao_Impl(this);
        }
        return _marketOptDao;
      }
    }
  }

  @Override
  public LiveOptDao liveOptDao() {
    if (_liveOptDao != null) {
      return _liveOptDao;
    } else {
      synchronized(this) {
        if(_liveOptDao == null) {
          _liveOptDao = new LiveOptDao_Impl(this);
        }
        return _liveOptDao;
      }
    }
  }

  @Override
  public EmoJeDao emoJeDao() {
    if (_emoJeDao != null) {
      return _emoJeDao;
    } else {
      synchronized(this) {
        if(_emoJeDao == null) {
          _emoJeDao = new EmoJeDao_Impl(this);
        }
        return _emoJeDao;
      }
    }
  }
}
