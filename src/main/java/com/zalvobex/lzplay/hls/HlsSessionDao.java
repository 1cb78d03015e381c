/*
 * Room queries over the hls_session table. They cover single-row lookups by session key, embed key
 * or content coordinates, deletions by key, by expiry and by list, and the count and oldest-first
 * queries the repository uses to cap the table size. Single-row queries are nullable, so callers
 * must handle no match.
 */
package com.zalvobex.lzplay.hls;

import androidx.annotation.Nullable;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface HlsSessionDao {

    /**
     * REPLACE makes an insert with an existing session_key overwrite the whole row, so this method
     * serves as both insert and update.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void upsert(HlsSessionEntity entity);

    @Nullable
    @Query("SELECT * FROM hls_session WHERE session_key = :sessionKey LIMIT 1")
    HlsSessionEntity getBySessionKey(String sessionKey);

    @Nullable
    @Query("SELECT * FROM hls_session WHERE embed_key = :embedKey LIMIT 1")
    HlsSessionEntity getByEmbedKey(String embedKey);

    /**
     * Returns at most one matching row; content type is not part of this filter.
     */
    @Nullable
    @Query("SELECT * FROM hls_session " +
            "WHERE content_id = :contentId AND server_family = :family " +
            "AND season = :season AND episode = :episode " +
            "LIMIT 1")
    HlsSessionEntity getByContent(String contentId, String family, int season, int episode);

    @Query("DELETE FROM hls_session WHERE session_key = :sessionKey")
    void deleteBySessionKey(String sessionKey);

    @Query("DELETE FROM hls_session WHERE embed_key = :embedKey")
    void deleteByEmbedKey(String embedKey);

    /**
     * Rows with expires_at_ms of 0 or less are kept, matching isExpired; the return value is the
     * number of rows deleted.
     */
    @Query("DELETE FROM hls_session WHERE expires_at_ms > 0 AND expires_at_ms <= :nowMs")
    int deleteExpired(long nowMs);

    @Query("SELECT COUNT(*) FROM hls_session")
    int count();

    /**
     * Chaves das sessões validadas há mais tempo.
     */
    @Query("SELECT session_key FROM hls_session " +
            "ORDER BY last_validated_at_ms ASC LIMIT :limit")
    List<String> oldestSessionKeys(int limit);

    @Query("DELETE FROM hls_session WHERE session_key IN (:keys)")
    void deleteKeys(List<String> keys);

    @Query("SELECT * FROM hls_session WHERE ready_confirmed = 1 " +
            "AND hls_url IS NOT NULL AND hls_url != '' " +
            "AND (expires_at_ms IS NULL OR expires_at_ms = 0 OR expires_at_ms > :nowMs) " +
            "ORDER BY last_validated_at_ms DESC LIMIT :limit")
    List<HlsSessionEntity> listValid(long nowMs, int limit);
}
