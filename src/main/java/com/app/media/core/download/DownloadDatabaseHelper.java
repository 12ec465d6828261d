/*
 * Opens the SQLite file download.db at schema version 1. On first creation it builds
 * table_download, with DOWNLOAD_ID as the text primary key. Its other columns match the fields of
 * DownloadInfo by name: sizes, directory, url, file name and status.
 */
package com.app.media.core.download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 下载信息数据库
 */
public class DownloadDatabaseHelper extends SQLiteOpenHelper {

    public DownloadDatabaseHelper(Context context) {
        super(context, "download.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE table_download (DOWNLOAD_ID TEXT PRIMARY KEY, COMPLETED_SIZE INTEGER, "
                + "TOTAL_SIZE INTEGER, SAVE_DIR_PATH TEXT, URL TEXT, FILE_NAME TEXT, DOWNLOAD_STATUS INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
