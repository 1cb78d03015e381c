/*
 * Stores HLS playback session records in the SQLite table hls_sessions through Room and reads them
 * back as HlsSessionEntity objects. Each instance method works through the single RoomDatabase
 * held in __db. The insert adapter and the three delete statements are built once in the
 * constructor and reused on every call, while each read borrows a pooled RoomSQLiteQuery and hands
 * it back in a finally block. Writes run inside a transaction. Reads map columns by name, turning
 * SQL NULL into Java null and the 0/1 readyConfirmed column into a boolean. Lookups by embed key
 * or content, and listValid, see only rows with readyConfirmed = 1 and prefer the most recently
 * validated one, while deleteExpired, oldestSessionKeys and deleteKeys let a caller trim the table
 * by expiry, age or explicit key.
 */
package com.zalvobex.lzplay.hls;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class HlsSessionDao_Impl implements HlsSessionDao {
  // Database that every statement is compiled against and whose transaction each write opens and
  // closes; all other fields are built from it, so they share its connection.
  private final RoomDatabase __db;

  // Binds one HlsSessionEntity into the 18-placeholder INSERT OR REPLACE statement; only upsert
  // uses it.
  private final EntityInsertionAdapter<HlsSessionEntity> __insertionAdapterOfHlsSessionEntity;

  // One compiled DELETE keyed on sessionKey, reused across calls; deleteBySessionKey must release
  // it after each acquire so the next caller can take it again.
  private final SharedSQLiteStatement __preparedStmtOfDeleteBySessionKey;

  // Reused DELETE keyed on embedKey, acquired and released by deleteByEmbedKey in the same way.
  private final SharedSQLiteStatement __preparedStmtOfDeleteByEmbedKey;

  // Reused DELETE that purges rows whose positive expiry lies before a given time; deleteExpired
  // acquires it per call.
  private final SharedSQLiteStatement __preparedStmtOfDeleteExpired;

  // Only builds SQL text and binding code; no statement runs here, and each one is compiled by
  // Room when it is first acquired.
  public HlsSessionDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfHlsSessionEntity = new EntityInsertionAdapter<HlsSessionEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // OR REPLACE turns the insert into an upsert: a row that clashes on the table's primary or
        // unique key is removed and the new one written in its place. The column order fixes the
        // placeholder indexes bind must use, from 1 for sessionKey through 18 for readyConfirmed.
        return "INSERT OR REPLACE INTO `hls_sessions` (`sessionKey`,`embedKey`,`contentId`,`contentType`,`season`,`episode`,`serverFamily`,`embedUrl`,`referer`,`origin`,`hlsUrl`,`userAgent`,`cookieScopeUrl`,`cookieSnapshot`,`createdAtMs`,`expiresAtMs`,`lastValidatedAtMs`,`readyConfirmed`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Binds the fields in the same order as the column list above. Each string field is tested
      // for null first, so a null field becomes SQL NULL and bindString is only called with a real
      // value.
      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          final HlsSessionEntity entity) {
        if (entity.sessionKey == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.sessionKey);
        }
        if (entity.embedKey == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.embedKey);
        }
        if (entity.contentId == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.contentId);
        }
        if (entity.contentType == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.contentType);
        }
        // Stored as given, including zero and negatives; the "0 or less means any" rule in
        // getByContent applies to its query arguments, not to these stored values.
        statement.bindLong(5, entity.season);
        statement.bindLong(6, entity.episode);
        if (entity.serverFamily == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.serverFamily);
        }
        if (entity.embedUrl == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.embedUrl);
        }
        if (entity.referer == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.referer);
        }
        if (entity.origin == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.origin);
        }
        if (entity.hlsUrl == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.hlsUrl);
        }
        if (entity.userAgent == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.userAgent);
        }
        if (entity.cookieScopeUrl == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.cookieScopeUrl);
        }
        if (entity.cookieSnapshot == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.cookieSnapshot);
        }
        // The three timestamps are bound as longs and can't be null. An expiresAtMs of 0 or less
        // is spared by deleteExpired and counted as valid by listValid, so it marks a session
        // without an expiry.
        statement.bindLong(15, entity.createdAtMs);
        statement.bindLong(16, entity.expiresAtMs);
        statement.bindLong(17, entity.lastValidatedAtMs);
        // SQLite has no boolean type, so true is stored as 1 and false as 0; the readyConfirmed =
        // 1 filters in the queries below rely on exactly these values.
        final int _tmp = entity.readyConfirmed ? 1 : 0;
        statement.bindLong(18, _tmp);
      }
    };
    this.__preparedStmtOfDeleteBySessionKey = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM hls_sessions WHERE sessionKey = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByEmbedKey = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM hls_sessions WHERE embedKey = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteExpired = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // The expiresAtMs > 0 clause spares rows with no expiry. With nowMs = 10000, a row
        // expiring at 9000 is deleted, one at exactly 10000 is kept because the test is strict,
        // and one at 0 is kept.
        final String _query = "DELETE FROM hls_sessions WHERE expiresAtMs > 0 AND expiresAtMs < ?";
        return _query;
      }
    };
  }

  // Inserts or replaces one row. The adapter acquires and releases its own statement; if the
  // insert throws, setTransactionSuccessful is never reached and endTransaction rolls the write
  // back.
  @Override
  public void upsert(final HlsSessionEntity entity) {
    // Room's guard against running this blocking call inside a suspending Room transaction; it
    // throws instead of touching the database.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfHlsSessionEntity.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes the row or rows whose sessionKey equals key. A null key binds NULL, and sessionKey =
  // NULL is never true in SQL, so nothing is deleted.
  @Override
  public void deleteBySessionKey(final String key) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is taken here and must reach release below on every path, or later
    // callers would have to compile a fresh copy.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBySessionKey.acquire();
    int _argIndex = 1;
    if (key == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, key);
    }
    // The outer try is entered only after binding succeeds. Its finally releases the statement
    // even when the delete or the commit throws, while the inner finally always closes the
    // transaction first.
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteBySessionKey.release(_stmt);
    }
  }

  // Deletes every row with this embed key, whether readyConfirmed or not, unlike getByEmbedKey
  // which only sees ready rows. A null embedKey matches nothing, for the same reason as in
  // deleteBySessionKey.
  @Override
  public void deleteByEmbedKey(final String embedKey) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByEmbedKey.acquire();
    int _argIndex = 1;
    if (embedKey == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, embedKey);
    }
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteByEmbedKey.release(_stmt);
    }
  }

  // Removes expired rows and returns how many were deleted, as counted by executeUpdateDelete;
  // rows with expiresAtMs of 0 or less are never counted.
  @Override
  public int deleteExpired(final long nowMs) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteExpired.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, nowMs);
    try {
      __db.beginTransaction();
      try {
        // The count is held before the commit. Returning from inside the try still runs both
        // finally blocks, so the transaction ends and the statement is released before the caller
        // gets the number.
        final int _result = _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteExpired.release(_stmt);
    }
  }

  // Returns the row whose sessionKey equals key, or null when there is none. Unlike the other
  // lookups, it ignores readyConfirmed and expiry, so it can return an unconfirmed or expired
  // session.
  @Override
  public HlsSessionEntity getBySessionKey(final String key) {
    final String _sql = "SELECT * FROM hls_sessions WHERE sessionKey = ? LIMIT 1";
    // Takes a pooled query object sized for one argument; release in the finally block returns it
    // to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (key == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, key);
    }
    __db.assertNotSuspendingTransaction();
    // Runs the query without copying the cursor and without a cancellation signal, so the cursor
    // must be read and closed here.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are found by name because the statement uses SELECT *; each lookup throws if the
      // table lacks that column, which fails before any row is read.
      final int _cursorIndexOfSessionKey = CursorUtil.getColumnIndexOrThrow(_cursor, "sessionKey");
      final int _cursorIndexOfEmbedKey = CursorUtil.getColumnIndexOrThrow(_cursor, "embedKey");
      final int _cursorIndexOfContentId = CursorUtil.getColumnIndexOrThrow(_cursor, "contentId");
      final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "contentType");
      final int _cursorIndexOfSeason = CursorUtil.getColumnIndexOrThrow(_cursor, "season");
      final int _cursorIndexOfEpisode = CursorUtil.getColumnIndexOrThrow(_cursor, "episode");
      final int _cursorIndexOfServerFamily = CursorUtil.getColumnIndexOrThrow(_cursor, "serverFamily");
      final int _cursorIndexOfEmbedUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "embedUrl");
      final int _cursorIndexOfReferer = CursorUtil.getColumnIndexOrThrow(_cursor, "referer");
      final int _cursorIndexOfOrigin = CursorUtil.getColumnIndexOrThrow(_cursor, "origin");
      final int _cursorIndexOfHlsUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "hlsUrl");
      final int _cursorIndexOfUserAgent = CursorUtil.getColumnIndexOrThrow(_cursor, "userAgent");
      final int _cursorIndexOfCookieScopeUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "cookieScopeUrl");
      final int _cursorIndexOfCookieSnapshot = CursorUtil.getColumnIndexOrThrow(_cursor, "cookieSnapshot");
      final int _cursorIndexOfCreatedAtMs = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAtMs");
      final int _cursorIndexOfExpiresAtMs = CursorUtil.getColumnIndexOrThrow(_cursor, "expiresAtMs");
      final int _cursorIndexOfLastValidatedAtMs = CursorUtil.getColumnIndexOrThrow(_cursor, "lastValidatedAtMs");
      final int _cursorIndexOfReadyConfirmed = CursorUtil.getColumnIndexOrThrow(_cursor, "readyConfirmed");
      final HlsSessionEntity _result;
      // moveToFirst is false on an empty result, which gives null; LIMIT 1 means at most one row
      // is ever mapped.
      if (_cursor.moveToFirst()) {
        _result = new HlsSessionEntity();
        if (_cursor.isNull(_cursorIndexOfSessionKey)) {
          _result.sessionKey = null;
        } else {
          _result.sessionKey = _cursor.getString(_cursorIndexOfSessionKey);
        }
        if (_cursor.isNull(_cursorIndexOfEmbedKey)) {
          _result.embedKey = null;
        } else {
          _result.embedKey = _cursor.getString(_cursorIndexOfEmbedKey);
        }
        if (_cursor.isNull(_cursorIndexOfContentId)) {
          _result.contentId = null;
        } else {
          _result.contentId = _cursor.getString(_cursorIndexOfContentId);
        }
        if (_cursor.isNull(_cursorIndexOfContentType)) {
          _result.contentType = null;
        } else {
          _result.contentType = _cursor.getString(_cursorIndexOfContentType);
        }
        _result.season = _cursor.getInt(_cursorIndexOfSeason);
        _result.episode = _cursor.getInt(_cursorIndexOfEpisode);
        if (_cursor.isNull(_cursorIndexOfServerFamily)) {
          _result.serverFamily = null;
        } else {
          _result.serverFamily = _cursor.getString(_cursorIndexOfServerFamily);
        }
        if (_cursor.isNull(_cursorIndexOfEmbedUrl)) {
          _result.embedUrl = null;
        } else {
          _result.embedUrl = _cursor.getString(_cursorIndexOfEmbedUrl);
        }
        if (_cursor.isNull(_cursorIndexOfReferer)) {
          _result.referer = null;
        } else {
          _result.referer = _cursor.getString(_cursorIndexOfReferer);
        }
        if (_cursor.isNull(_cursorIndexOfOrigin)) {
          _result.origin = null;
        } else {
          _result.origin = _cursor.getString(_cursorIndexOfOrigin);
        }
        if (_cursor.isNull(_cursorIndexOfHlsUrl)) {
          _result.hlsUrl = null;
        } else {
          _result.hlsUrl = _cursor.getString(_cursorIndexOfHlsUrl);
        }
        if (_cursor.isNull(_cursorIndexOfUserAgent)) {
          _result.userAgent = null;
        } else {
          _result.userAgent = _cursor.getString(_cursorIndexOfUserAgent);
        }
        if (_cursor.isNull(_cursorIndexOfCookieScopeUrl)) {
          _result.cookieScopeUrl = null;
        } else {
          _result.cookieScopeUrl = _cursor.getString(_cursorIndexOfCookieScopeUrl);
        }
        if (_cursor.isNull(_cursorIndexOfCookieSnapshot)) {
          _result.cookieSnapshot = null;
        } else {
          _result.cookieSnapshot = _cursor.getString(_cursorIndexOfCookieSnapshot);
        }
        _result.createdAtMs = _cursor.getLong(_cursorIndexOfCreatedAtMs);
        _result.expiresAtMs = _cursor.getLong(_cursorIndexOfExpiresAtMs);
        _result.lastValidatedAtMs = _cursor.getLong(_cursorIndexOfLastValidatedAtMs);
        final int _tmp;
        // Any nonzero stored value reads as true, so this is the inverse of the 1/0 written by
        // bind.
        _tmp = _cursor.getInt(_cursorIndexOfReadyConfirmed);
        _result.readyConfirmed = _tmp != 0;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Runs whether the mapping succeeded or threw: the cursor is closed, then the query object
      // is returned to Room's pool.
      _cursor.close();
      _statement.release();
    }
  }

  // Among ready rows with this embed key, returns the one with the largest lastValidatedAtMs, or
  // null. For example, with ready rows validated at 500 and 900 and an unready one at 1200, the
  // row at 900 comes back. Expiry is not checked, so an expired row can be returned until
  // deleteExpired removes it.
  @Override
  public HlsSessionEntity getByEmbedKey(final String embedKey) {
    // ORDER BY then LIMIT 1 picks a single newest row even when several share the embed key; ties
    // in lastValidatedAtMs leave the choice to SQLite.
    final String _sql = "SELECT * FROM hls_sessions WHERE embedKey = ? AND readyConfirmed = 1 ORDER BY lastValidatedAtMs DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (embedKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, embedKey);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfSessionKey = CursorUtil.getColumnIndexOrThrow(_cursor, "sessionKey");
      final int _cursorIndexOfEmbedKey = CursorUtil.getColumnIndexOrThrow(_cursor, "embedKey");
      final int _cursorIndexOfContentId = CursorUtil.getColumnIndexOrThrow(_cursor, "contentId");
      final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "contentType");
      final int _cursorIndexOfSeason = CursorUtil.getColumnIndexOrThrow(_cursor, "season");
      final int _cursorIndexOfEpisode = CursorUtil.getColumnIndexOrThrow(_cursor, "episode");
      final int _cursorIndexOfServerFamily = CursorUtil.getColumnIndexOrThrow(_cursor, "serverFamily");
      final int _cursorIndexOfEmbedUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "embedUrl");
      final int _cursorIndexOfReferer = CursorUtil.getColumnIndexOrThrow(_cursor, "referer");
      final int _cursorIndexOfOrigin = CursorUtil.getColumnIndexOrThrow(_cursor, "origin");
      final int _cursorIndexOfHlsUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "hlsUrl");
      final int _cursorIndexOfUserAgent = CursorUtil.getColumnIndexOrThrow(_cursor, "userAgent");
      final int _cursorIndexOfCookieScopeUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "cookieScopeUrl");
      final int _cursorIndexOfCookieSnapshot = CursorUtil.getColumnIndexOrThrow(_cursor, "cookieSnapshot");
      final int _cursorIndexOfCreatedAtMs = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAtMs");
      final int _cursorIndexOfExpiresAtMs = CursorUtil.getColumnIndexOrThrow(_cursor, "expiresAtMs");
      final int _cursorIndexOfLastValidatedAtMs = CursorUtil.getColumnIndexOrThrow(_cursor, "lastValidatedAtMs");
      final int _cursorIndexOfReadyConfirmed = CursorUtil.getColumnIndexOrThrow(_cursor, "readyConfirmed");
      final HlsSessionEntity _result;
      if (_cursor.moveToFirst()) {
        _result = new HlsSessionEntity();
        if (_cursor.isNull(_cursorIndexOfSessionKey)) {
          _result.sessionKey = null;
        } else {
          _result.sessionKey = _cursor.getString(_cursorIndexOfSessionKey);
        }
        if (_cursor.isNull(_cursorIndexOfEmbedKey)) {
          _result.embedKey = null;
        } else {
          _result.embedKey = _cursor.getString(_cursorIndexOfEmbedKey);
        }
        if (_cursor.isNull(_cursorIndexOfContentId)) {
          _result.contentId = null;
        } else {
          _result.contentId = _cursor.getString(_cursorIndexOfContentId);
        }
        if (_cursor.isNull(_cursorIndexOfContentType)) {
          _result.contentType = null;
        } else {
          _result.contentType = _cursor.getString(_cursorIndexOfContentType);
        }
        _result.season = _cursor.getInt(_cursorIndexOfSeason);
        _result.episode = _cursor.getInt(_cursorIndexOfEpisode);
        if (_cursor.isNull(_cursorIndexOfServerFamily)) {
          _result.serverFamily = null;
        } else {
          _result.serverFamily = _cursor.getString(_cursorIndexOfServerFamily);
        }
        if (_cursor.isNull(_cursorIndexOfEmbedUrl)) {
          _result.embedUrl = null;
        } else {
          _result.embedUrl = _cursor.getString(_cursorIndexOfEmbedUrl);
        }
        if (_cursor.isNull(_cursorIndexOfReferer)) {
          _result.referer = null;
        } else {
          _result.referer = _cursor.getString(_cursorIndexOfReferer);
        }
        if (_cursor.isNull(_cursorIndexOfOrigin)) {
          _result.origin = null;
        } else {
          _result.origin = _cursor.getString(_cursorIndexOfOrigin);
        }
        if (_cursor.isNull(_cursorIndexOfHlsUrl)) {
          _result.hlsUrl = null;
        } else {
          _result.hlsUrl = _cursor.getString(_cursorIndexOfHlsUrl);
        }
        if (_cursor.isNull(_cursorIndexOfUserAgent)) {
          _result.userAgent = null;
        } else {
          _result.userAgent = _cursor.getString(_cursorIndexOfUserAgent);
        }
        if (_cursor.isNull(_cursorIndexOfCookieScopeUrl)) {
          _result.cookieScopeUrl = null;
        } else {
          _result.cookieScopeUrl = _cursor.getString(_cursorIndexOfCookieScopeUrl);
        }
        if (_cursor.isNull(_cursorIndexOfCookieSnapshot)) {
          _result.cookieSnapshot = null;
        } else {
          _result.cookieSnapshot = _cursor.getString(_cursorIndexOfCookieSnapshot);
        }
        _result.createdAtMs = _cursor.getLong(_cursorIndexOfCreatedAtMs);
        _result.expiresAtMs = _cursor.getLong(_cursorIndexOfExpiresAtMs);
        _result.lastValidatedAtMs = _cursor.getLong(_cursorIndexOfLastValidatedAtMs);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfReadyConfirmed);
        _result.readyConfirmed = _tmp != 0;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Finds the most recently validated ready row for a content id and server family. A season or
  // episode argument of 0 or less matches any stored value. For example, season = 0 and episode =
  // 3 returns the newest ready row for episode 3 of any season, while season = 2 and episode = 3
  // requires both to match.
  @Override
  public HlsSessionEntity getByContent(final String contentId, final String family, final int season,
      final int episode) {
    // The pattern (? <= 0 OR season = ?) makes each filter optional: when the first placeholder is
    // 0 or less, the OR is already true and the stored season is not compared.
    final String _sql = "SELECT * FROM hls_sessions WHERE contentId = ? AND serverFamily = ? AND readyConfirmed = 1 AND (? <= 0 OR season = ?) AND (? <= 0 OR episode = ?) ORDER BY lastValidatedAtMs DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 6);
    int _argIndex = 1;
    if (contentId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, contentId);
    }
    // Arguments are set by explicit index because the order has to follow the placeholders in the
    // SQL text; a null contentId or family matches no row.
    _argIndex = 2;
    if (family == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, family);
    }
    _argIndex = 3;
    // Each ? takes its own value, so season is bound twice, at 3 for the "<= 0" test and at 4 for
    // the equality, and episode likewise at 5 and 6.
    _statement.bindLong(_argIndex, season);
    _argIndex = 4;
    _statement.bindLong(_argIndex, season);
    _argIndex = 5;
    _statement.bindLong(_argIndex, episode);
    _argIndex = 6;
    _statement.bindLong(_argIndex, episode);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfSessionKey = CursorUtil.getColumnIndexOrThrow(_cursor, "sessionKey");
      final int _cursorIndexOfEmbedKey = CursorUtil.getColumnIndexOrThrow(_cursor, "embedKey");
      final int _cursorIndexOfContentId = CursorUtil.getColumnIndexOrThrow(_cursor, "contentId");
      final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "contentType");
      final int _cursorIndexOfSeason = CursorUtil.getColumnIndexOrThrow(_cursor, "season");
      final int _cursorIndexOfEpisode = CursorUtil.getColumnIndexOrThrow(_cursor, "episode");
      final int _cursorIndexOfServerFamily = CursorUtil.getColumnIndexOrThrow(_cursor, "serverFamily");
      final int _cursorIndexOfEmbedUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "embedUrl");
      final int _cursorIndexOfReferer = CursorUtil.getColumnIndexOrThrow(_cursor, "referer");
      final int _cursorIndexOfOrigin = CursorUtil.getColumnIndexOrThrow(_cursor, "origin");
      final int _cursorIndexOfHlsUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "hlsUrl");
      final int _cursorIndexOfUserAgent = CursorUtil.getColumnIndexOrThrow(_cursor, "userAgent");
      final int _cursorIndexOfCookieScopeUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "cookieScopeUrl");
      final int _cursorIndexOfCookieSnapshot = CursorUtil.getColumnIndexOrThrow(_cursor, "cookieSnapshot");
      final int _cursorIndexOfCreatedAtMs = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAtMs");
      final int _cursorIndexOfExpiresAtMs = CursorUtil.getColumnIndexOrThrow(_cursor, "expiresAtMs");
      final int _cursorIndexOfLastValidatedAtMs = CursorUtil.getColumnIndexOrThrow(_cursor, "lastValidatedAtMs");
      final int _cursorIndexOfReadyConfirmed = CursorUtil.getColumnIndexOrThrow(_cursor, "readyConfirmed");
      final HlsSessionEntity _result;
      if (_cursor.moveToFirst()) {
        _result = new HlsSessionEntity();
        if (_cursor.isNull(_cursorIndexOfSessionKey)) {
          _result.sessionKey = null;
        } else {
          _result.sessionKey = _cursor.getString(_cursorIndexOfSessionKey);
        }
        if (_cursor.isNull(_cursorIndexOfEmbedKey)) {
          _result.embedKey = null;
        } else {
          _result.embedKey = _cursor.getString(_cursorIndexOfEmbedKey);
        }
        if (_cursor.isNull(_cursorIndexOfContentId)) {
          _result.contentId = null;
        } else {
          _result.contentId = _cursor.getString(_cursorIndexOfContentId);
        }
        if (_cursor.isNull(_cursorIndexOfContentType)) {
          _result.contentType = null;
        } else {
          _result.contentType = _cursor.getString(_cursorIndexOfContentType);
        }
        _result.season = _cursor.getInt(_cursorIndexOfSeason);
        _result.episode = _cursor.getInt(_cursorIndexOfEpisode);
        if (_cursor.isNull(_cursorIndexOfServerFamily)) {
          _result.serverFamily = null;
        } else {
          _result.serverFamily = _cursor.getString(_cursorIndexOfServerFamily);
        }
        if (_cursor.isNull(_cursorIndexOfEmbedUrl)) {
          _result.embedUrl = null;
        } else {
          _result.embedUrl = _cursor.getString(_cursorIndexOfEmbedUrl);
        }
        if (_cursor.isNull(_cursorIndexOfReferer)) {
          _result.referer = null;
        } else {
          _result.referer = _cursor.getString(_cursorIndexOfReferer);
        }
        if (_cursor.isNull(_cursorIndexOfOrigin)) {
          _result.origin = null;
        } else {
          _result.origin = _cursor.getString(_cursorIndexOfOrigin);
        }
        if (_cursor.isNull(_cursorIndexOfHlsUrl)) {
          _result.hlsUrl = null;
        } else {
          _result.hlsUrl = _cursor.getString(_cursorIndexOfHlsUrl);
        }
        if (_cursor.isNull(_cursorIndexOfUserAgent)) {
          _result.userAgent = null;
        } else {
          _result.userAgent = _cursor.getString(_cursorIndexOfUserAgent);
        }
        if (_cursor.isNull(_cursorIndexOfCookieScopeUrl)) {
          _result.cookieScopeUrl = null;
        } else {
          _result.cookieScopeUrl = _cursor.getString(_cursorIndexOfCookieScopeUrl);
        }
        if (_cursor.isNull(_cursorIndexOfCookieSnapshot)) {
          _result.cookieSnapshot = null;
        } else {
          _result.cookieSnapshot = _cursor.getString(_cursorIndexOfCookieSnapshot);
        }
        _result.createdAtMs = _cursor.getLong(_cursorIndexOfCreatedAtMs);
        _result.expiresAtMs = _cursor.getLong(_cursorIndexOfExpiresAtMs);
        _result.lastValidatedAtMs = _cursor.getLong(_cursorIndexOfLastValidatedAtMs);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfReadyConfirmed);
        _result.readyConfirmed = _tmp != 0;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the total number of rows, ready or not, expired or not.
  @Override
  public int count() {
    final String _sql = "SELECT COUNT(*) FROM hls_sessions";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) always yields exactly one row, so the 0 fallback applies only if the cursor
      // unexpectedly has none.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns up to limit session keys, least recently validated first, so a caller can evict the
  // oldest. For example, with rows validated at 100, 50 and 300 and limit 2, the keys of the rows
  // at 50 and 100 are returned in that order. In SQLite a negative LIMIT means no bound, so every
  // key is returned.
  @Override
  public List<String> oldestSessionKeys(final int limit) {
    final String _sql = "SELECT sessionKey FROM hls_sessions ORDER BY lastValidatedAtMs ASC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The int limit is widened to long for binding; the value itself is passed through unchanged.
    _statement.bindLong(_argIndex, limit);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // The list is sized from the row count, which is at most limit; a NULL sessionKey is kept as
      // a null entry rather than skipped.
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final String _item;
        if (_cursor.isNull(0)) {
          _item = null;
        } else {
          _item = _cursor.getString(0);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns up to limit ready rows that have not expired at nowMs, newest validation first. With
  // nowMs = 10000, rows expiring at 0 and at 10000 are included, and one expiring at 9999 is
  // excluded. The boundary matches deleteExpired, so a row is never both listed and deletable at
  // the same nowMs.
  @Override
  public List<HlsSessionEntity> listValid(final long nowMs, final int limit) {
    // "expiresAtMs <= 0" admits sessions without an expiry, and ">= ?" admits those expiring
    // exactly at nowMs.
    final String _sql = "SELECT * FROM hls_sessions WHERE readyConfirmed = 1 AND (expiresAtMs <= 0 OR expiresAtMs >= ?) ORDER BY lastValidatedAtMs DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, nowMs);
    _argIndex = 2;
    _statement.bindLong(_argIndex, limit);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfSessionKey = CursorUtil.getColumnIndexOrThrow(_cursor, "sessionKey");
      final int _cursorIndexOfEmbedKey = CursorUtil.getColumnIndexOrThrow(_cursor, "embedKey");
      final int _cursorIndexOfContentId = CursorUtil.getColumnIndexOrThrow(_cursor, "contentId");
      final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "contentType");
      final int _cursorIndexOfSeason = CursorUtil.getColumnIndexOrThrow(_cursor, "season");
      final int _cursorIndexOfEpisode = CursorUtil.getColumnIndexOrThrow(_cursor, "episode");
      final int _cursorIndexOfServerFamily = CursorUtil.getColumnIndexOrThrow(_cursor, "serverFamily");
      final int _cursorIndexOfEmbedUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "embedUrl");
      final int _cursorIndexOfReferer = CursorUtil.getColumnIndexOrThrow(_cursor, "referer");
      final int _cursorIndexOfOrigin = CursorUtil.getColumnIndexOrThrow(_cursor, "origin");
      final int _cursorIndexOfHlsUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "hlsUrl");
      final int _cursorIndexOfUserAgent = CursorUtil.getColumnIndexOrThrow(_cursor, "userAgent");
      final int _cursorIndexOfCookieScopeUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "cookieScopeUrl");
      final int _cursorIndexOfCookieSnapshot = CursorUtil.getColumnIndexOrThrow(_cursor, "cookieSnapshot");
      final int _cursorIndexOfCreatedAtMs = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAtMs");
      final int _cursorIndexOfExpiresAtMs = CursorUtil.getColumnIndexOrThrow(_cursor, "expiresAtMs");
      final int _cursorIndexOfLastValidatedAtMs = CursorUtil.getColumnIndexOrThrow(_cursor, "lastValidatedAtMs");
      final int _cursorIndexOfReadyConfirmed = CursorUtil.getColumnIndexOrThrow(_cursor, "readyConfirmed");
      // An empty result gives an empty list, never null, and rows are added in the ORDER BY
      // sequence.
      final List<HlsSessionEntity> _result = new ArrayList<HlsSessionEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final HlsSessionEntity _item;
        _item = new HlsSessionEntity();
        if (_cursor.isNull(_cursorIndexOfSessionKey)) {
          _item.sessionKey = null;
        } else {
          _item.sessionKey = _cursor.getString(_cursorIndexOfSessionKey);
        }
        if (_cursor.isNull(_cursorIndexOfEmbedKey)) {
          _item.embedKey = null;
        } else {
          _item.embedKey = _cursor.getString(_cursorIndexOfEmbedKey);
        }
        if (_cursor.isNull(_cursorIndexOfContentId)) {
          _item.contentId = null;
        } else {
          _item.contentId = _cursor.getString(_cursorIndexOfContentId);
        }
        if (_cursor.isNull(_cursorIndexOfContentType)) {
          _item.contentType = null;
        } else {
          _item.contentType = _cursor.getString(_cursorIndexOfContentType);
        }
        _item.season = _cursor.getInt(_cursorIndexOfSeason);
        _item.episode = _cursor.getInt(_cursorIndexOfEpisode);
        if (_cursor.isNull(_cursorIndexOfServerFamily)) {
          _item.serverFamily = null;
        } else {
          _item.serverFamily = _cursor.getString(_cursorIndexOfServerFamily);
        }
        if (_cursor.isNull(_cursorIndexOfEmbedUrl)) {
          _item.embedUrl = null;
        } else {
          _item.embedUrl = _cursor.getString(_cursorIndexOfEmbedUrl);
        }
        if (_cursor.isNull(_cursorIndexOfReferer)) {
          _item.referer = null;
        } else {
          _item.referer = _cursor.getString(_cursorIndexOfReferer);
        }
        if (_cursor.isNull(_cursorIndexOfOrigin)) {
          _item.origin = null;
        } else {
          _item.origin = _cursor.getString(_cursorIndexOfOrigin);
        }
        if (_cursor.isNull(_cursorIndexOfHlsUrl)) {
          _item.hlsUrl = null;
        } else {
          _item.hlsUrl = _cursor.getString(_cursorIndexOfHlsUrl);
        }
        if (_cursor.isNull(_cursorIndexOfUserAgent)) {
          _item.userAgent = null;
        } else {
          _item.userAgent = _cursor.getString(_cursorIndexOfUserAgent);
        }
        if (_cursor.isNull(_cursorIndexOfCookieScopeUrl)) {
          _item.cookieScopeUrl = null;
        } else {
          _item.cookieScopeUrl = _cursor.getString(_cursorIndexOfCookieScopeUrl);
        }
        if (_cursor.isNull(_cursorIndexOfCookieSnapshot)) {
          _item.cookieSnapshot = null;
        } else {
          _item.cookieSnapshot = _cursor.getString(_cursorIndexOfCookieSnapshot);
        }
        _item.createdAtMs = _cursor.getLong(_cursorIndexOfCreatedAtMs);
        _item.expiresAtMs = _cursor.getLong(_cursorIndexOfExpiresAtMs);
        _item.lastValidatedAtMs = _cursor.getLong(_cursorIndexOfLastValidatedAtMs);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfReadyConfirmed);
        _item.readyConfirmed = _tmp != 0;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Deletes every row whose sessionKey is in keys, inside one transaction. The SQL is built on
  // each call because the number of placeholders follows the list size. For example, ["a", "b",
  // "c"] gives "IN (?,?,?)" with indexes 1, 2 and 3.
  @Override
  public void deleteKeys(final List<String> keys) {
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM hls_sessions WHERE sessionKey IN (");
    // A null list still gets one placeholder, which is bound to NULL below and so matches no row.
    final int _inputSize = keys == null ? 1 : keys.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Compiled fresh from the per-call SQL text instead of taken from a shared statement, since
    // the text differs with each list length.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    if (keys == null) {
      _stmt.bindNull(_argIndex);
    } else {
      // Binds in list order, advancing the index once per element so it stays aligned with the
      // placeholders; a null element binds NULL and deletes nothing for that slot, while duplicate
      // keys are harmless.
      for (String _item : keys) {
        if (_item == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, _item);
        }
        _argIndex++;
      }
    }
    // Binding happens before the transaction opens, so only the delete itself is covered; a
    // failure leaves the transaction unmarked and endTransaction rolls it back.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Returns an empty list: every column maps to a string, int, long or 0/1 boolean that Room binds
  // directly, so no type converter classes are needed.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
