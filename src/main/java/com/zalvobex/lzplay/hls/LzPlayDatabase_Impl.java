/*
 * Builds the SQLite open helper for the single hls_sessions table, checks on each open that the
 * file's schema matches the expected columns and indices, and hands out one shared HlsSessionDao.
 * Room calls createOpenHelper, and the RoomOpenHelper delegate then drives the rest. It creates
 * the tables on a fresh file and drops them on destructive migration. It validates an existing
 * file and records the open database in mDatabase before user callbacks run.
 * createInvalidationTracker names hls_sessions so observers learn of writes to it, and
 * hlsSessionDao creates the DAO lazily under the instance lock.
 */
package com.zalvobex.lzplay.hls;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room database over the hls_sessions table that HlsSessionDao_Impl reads and writes, in the shape
 * of the code Room generates for LzPlayDatabase. Room.databaseBuilder loads it by name.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class LzPlayDatabase_Impl extends LzPlayDatabase {
  // Volatile so that the unlocked read in hlsSessionDao sees a DAO fully published by another
  // thread.
  private volatile HlsSessionDao _hlsSessionDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // Schema version 1 and the two hashes passed after the delegate let RoomOpenHelper compare the
    // file against this schema; the identity hash stored in room_master_table is checked against
    // them on every open.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Only sessionKey and the integer columns are NOT NULL; every other text column may hold
        // null, and onValidateSchema must mirror exactly this nullability or validation fails.
        db.execSQL("CREATE TABLE IF NOT EXISTS `hls_sessions` (`sessionKey` TEXT NOT NULL, `embedKey` TEXT, `contentId` TEXT, `contentType` TEXT, `season` INTEGER NOT NULL, `episode` INTEGER NOT NULL, `serverFamily` TEXT, `embedUrl` TEXT, `referer` TEXT, `origin` TEXT, `hlsUrl` TEXT, `userAgent` TEXT, `cookieScopeUrl` TEXT, `cookieSnapshot` TEXT, `createdAtMs` INTEGER NOT NULL, `expiresAtMs` INTEGER NOT NULL, `lastValidatedAtMs` INTEGER NOT NULL, `readyConfirmed` INTEGER NOT NULL, PRIMARY KEY(`sessionKey`))");
        // These four indices must appear identically in the TableInfo.Index set of
        // onValidateSchema, or an existing file is reported as not matching.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_hls_sessions_embedKey` ON `hls_sessions` (`embedKey`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_hls_sessions_contentId` ON `hls_sessions` (`contentId`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_hls_sessions_expiresAtMs` ON `hls_sessions` (`expiresAtMs`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_hls_sessions_lastValidatedAtMs` ON `hls_sessions` (`lastValidatedAtMs`)");
        // Row 42 holds the identity hash that later opens compare; it must stay equal to the first
        // hash passed to the RoomOpenHelper constructor below.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5f0c7d2e1b9a4c3d8e6f1a2b3c4d5e6f')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Only hls_sessions is dropped here; room_master_table stays and is overwritten by the
        // INSERT OR REPLACE in createAllTables.
        db.execSQL("DROP TABLE IF EXISTS `hls_sessions`");
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // mDatabase must be set before the invalidation tracker is initialised and before user
        // onOpen callbacks, which may query through this database.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
        // Each Column gives name, affinity, notNull and primary-key position (1 only for
        // sessionKey, 0 for the rest) with no default value.
        final HashMap<String, TableInfo.Column> _columnsHlsSessions = new HashMap<String, TableInfo.Column>(18);
        _columnsHlsSessions.put("sessionKey", new TableInfo.Column("sessionKey", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHlsSessions.put("embedKey", new TableInfo.Column("embedKey", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHlsSessions.put("contentId", new TableInfo.Column("contentId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHlsSessions.put("contentType", new TableInfo.Column("contentType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHlsSessions.put("season", new TableInfo.Column("season", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHlsSessions.put("episode", new TableInfo.Column("episode", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHlsSessions.put("serverFamily", new TableInfo.Column("serverFamily", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHlsSessions.put("embedUrl", new TableInfo.Column("embedUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHlsSessions.put("referer", new TableInfo.Column("referer", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHlsSessions.put("origin", new TableInfo.Column("origin", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHlsSessions.put("hlsUrl", new TableInfo.Column("hlsUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHlsSessions.put("userAgent", new TableInfo.Column("userAgent", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHlsSessions.put("cookieScopeUrl", new TableInfo.Column("cookieScopeUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHlsSessions.put("cookieSnapshot", new TableInfo.Column("cookieSnapshot", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHlsSessions.put("createdAtMs", new TableInfo.Column("createdAtMs", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHlsSessions.put("expiresAtMs", new TableInfo.Column("expiresAtMs", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHlsSessions.put("lastValidatedAtMs", new TableInfo.Column("lastValidatedAtMs", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHlsSessions.put("readyConfirmed", new TableInfo.Column("readyConfirmed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysHlsSessions = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesHlsSessions = new HashSet<TableInfo.Index>(4);
        _indicesHlsSessions.add(new TableInfo.Index("index_hls_sessions_embedKey", false, Arrays.asList("embedKey"), Arrays.asList("ASC")));
        _indicesHlsSessions.add(new TableInfo.Index("index_hls_sessions_contentId", false, Arrays.asList("contentId"), Arrays.asList("ASC")));
        _indicesHlsSessions.add(new TableInfo.Index("index_hls_sessions_expiresAtMs", false, Arrays.asList("expiresAtMs"), Arrays.asList("ASC")));
        _indicesHlsSessions.add(new TableInfo.Index("index_hls_sessions_lastValidatedAtMs", false, Arrays.asList("lastValidatedAtMs"), Arrays.asList("ASC")));
        final TableInfo _infoHlsSessions = new TableInfo("hls_sessions", _columnsHlsSessions, _foreignKeysHlsSessions, _indicesHlsSessions);
        // TableInfo.read inspects the live file; any difference in columns, nullability, key
        // position or the index set makes equals return false.
        final TableInfo _existingHlsSessions = TableInfo.read(db, "hls_sessions");
        if (!_infoHlsSessions.equals(_existingHlsSessions)) {
          // The failure message carries both descriptions, so the resulting error shows the
          // expected schema next to the one found.
          return new RoomOpenHelper.ValidationResult(false, "hls_sessions(com.zalvobex.lzplay.hls.HlsSessionEntity).\n"
                  + " Expected:\n" + _infoHlsSessions + "\n"
                  + " Found:\n" + _existingHlsSessions);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "5f0c7d2e1b9a4c3d8e6f1a2b3c4d5e6f", "9a1e3c5b7d2f4a6c8e0b1d3f5a7c9e2b");
    // The helper reuses Room's configuration: the same file name and helper factory, with the
    // RoomOpenHelper callback that runs create, migrate, validate and open.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // There are no FTS shadow tables and no views, so the tracker watches hls_sessions alone.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "hls_sessions");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless the database builder allowed main-thread
    // queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The delete runs in a transaction, so either every row goes or none does.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `hls_sessions`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint moves the change into the main file.
      // VACUUM, which SQLite refuses inside a transaction, runs only when no outer transaction is
      // still open, for example when this was called from within one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Maps the DAO class to the converters it reports, so Room can check when the database is
    // built that each one was supplied.
    _typeConvertersMap.put(HlsSessionDao.class, HlsSessionDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public HlsSessionDao hlsSessionDao() {
    // Double-checked locking: the fast path returns the published DAO without the lock, and the
    // second null check under the lock stops two threads from each creating one.
    if (_hlsSessionDao != null) {
      return _hlsSessionDao;
    } else {
      synchronized(this) {
        if(_hlsSessionDao == null) {
          _hlsSessionDao = new HlsSessionDao_Impl(this);
        }
        return _hlsSessionDao;
      }
    }
  }
}
