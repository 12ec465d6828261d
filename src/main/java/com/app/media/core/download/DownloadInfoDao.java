/*
 * Keeps download records in the SQLite table "table_download" and mirrors them in an in-memory
 * SparseArray keyed by the hashCode of each record's id string. The constructor opens a writable
 * database and loads every row into that cache, so getFromCache never touches the database. Every
 * write changes the cache as well as the table. Both update methods choose UPDATE or INSERT by
 * whether the id is already cached, so the cache, not the table, decides the branch. The list form
 * of update runs all its writes inside one database transaction.
 */
package com.app.media.core.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.util.SparseArray;

import java.util.List;

public class DownloadInfoDao {
    /**
     * Holds id.hashCode() mapped to record. loadCache fills it, and insert, update and delete keep
     * it in step with the table.
     */
    public final SparseArray<DownloadInfo> cache = new SparseArray<>();
    public SQLiteDatabase database;

    public DownloadInfoDao(Context context) {
        DownloadDatabaseHelper helper = new DownloadDatabaseHelper(context);
        // The database must be open before loadCache runs, because loadCache queries it straight
        // away.
        database = helper.getWritableDatabase();

        loadCache();
    }

    public void insert(DownloadInfo request) {
        cache.put(request.getId().hashCode(), request);
        database.insert("table_download", null, toContentValues(request));
    }

    public void update(DownloadInfo request) {
        if (request == null) return;

        // The constructor cached every stored row, so an id found here was either read from the
        // table or written through this object, and an UPDATE by DOWNLOAD_ID is expected to find
        // its row.
        if (getFromCache(request.getId()) != null) {
            cache.remove(request.getId().hashCode());
            cache.put(request.getId().hashCode(), request);

            database.update("table_download", toContentValues(request),
                    "DOWNLOAD_ID = ? ",
                    new String[]{request.getId()});
        } else {
            // insert both caches the record and adds a new row.
            insert(request);
        }
    }

    /**
     * A null id throws NullPointerException from hashCode().
     */
    public DownloadInfo getFromCache(String id) {
        return cache.get(id.hashCode());
    }

    /**
     * These column names must match the ones loadCache reads back. The status is stored as an int.
     */
    public final ContentValues toContentValues(DownloadInfo request) {
        ContentValues values = new ContentValues();
        values.put("DOWNLOAD_ID", request.getId());
        values.put("COMPLETED_SIZE", request.getCompletedSize());
        values.put("TOTAL_SIZE", request.getTotalSize());
        values.put("SAVE_DIR_PATH", request.getSaveDirPath());
        values.put("URL", request.getUrl());
        values.put("FILE_NAME", request.getFileName());
        values.put("DOWNLOAD_STATUS", request.getDownloadStatus());
        return values;
    }

    public final void loadCache() {
        long s = System.currentTimeMillis();
        // SELECT * returns every row, and each column is then found by name, so the column order
        // in the table does not matter.
        Cursor cursor = database.rawQuery("SELECT * FROM table_download", null);
        try {
            while (cursor.moveToNext()) {
                DownloadInfo object = new DownloadInfo();
                object.setId(cursor.getString(cursor.getColumnIndex("DOWNLOAD_ID")));
                object.setTotalSize(cursor.getLong(cursor.getColumnIndex("TOTAL_SIZE")));
                object.setCompletedSize(cursor.getLong(cursor.getColumnIndex("COMPLETED_SIZE")));
                object.setSaveDirPath(cursor.getString(cursor.getColumnIndex("SAVE_DIR_PATH")));
                object.setUrl(cursor.getString(cursor.getColumnIndex("URL")));
                object.setFileName(cursor.getString(cursor.getColumnIndex("FILE_NAME")));
                object.setDownloadStatus(cursor.getInt(cursor.getColumnIndex("DOWNLOAD_STATUS")));

                cache.put(object.getId().hashCode(), object);
            }
        } finally {
            // The finally block closes the cursor and logs the elapsed milliseconds even if
            // reading a column throws.
            cursor.close();

            Log.i("DownloadInfoDao", String.format("检索时间为：%d 毫秒", System.currentTimeMillis() - s));
        }
    }

    /**
     * Returns true only when at least one row matched DOWNLOAD_ID. The cache entry is removed
     * either way.
     */
    public boolean delete(DownloadInfo request) {
        cache.remove(request.getId().hashCode());
        return database.delete("table_download",
                "DOWNLOAD_ID = ?",
                new String[]{request.getId()}) != 0;
    }

    public void update(List<DownloadInfo> requests) {
        if (requests == null) return;

        // If any step throws, setTransactionSuccessful is never reached and endTransaction rolls
        // back every row written in this call.
        database.beginTransaction();
        try {
            for (DownloadInfo request : requests) {
                if (getFromCache(request.getId()) != null) {
                    cache.remove(request.getId().hashCode());
                    cache.put(request.getId().hashCode(), request);
                    database.update("table_download", toContentValues(request),
                            "DOWNLOAD_ID = ? ",
                            new String[]{request.getId()});
                } else {
                    // Inserting inline rather than calling insert keeps the cache-then-insert
                    // order of the single-record path for new ids.
                    cache.put(request.getId().hashCode(), request);
                    database.insert("table_download", null, toContentValues(request));
                }
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
