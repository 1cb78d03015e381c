/*
 * Room database holding only the hls_session table, created once per process through
 * double-checked locking on the application context. A schema version change with no migration
 * recreates the table and discards stored sessions. Queries are allowed on the main thread, which
 * the repository's synchronous lookups rely on.
 */
package com.zalvobex.lzplay.hls;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

@Database(entities = {HlsSessionEntity.class}, version = 1, exportSchema = false)
public abstract class LzPlayDatabase extends RoomDatabase {
    private static volatile LzPlayDatabase INSTANCE;

    public abstract HlsSessionDao hlsSessionDao();

    public static LzPlayDatabase getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (LzPlayDatabase.class) {
                if (INSTANCE == null) {
                    INSTANCE = Room.databaseBuilder(
                            context.getApplicationContext(),
                            LzPlayDatabase.class,
                            "lzplay_hls.db")
                            .fallbackToDestructiveMigration()
                            .allowMainThreadQueries()
                            .build();
                }
            }
        }
        return INSTANCE;
    }
}
