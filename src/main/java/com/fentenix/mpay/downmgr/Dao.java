/*
 * Stores one SQLite row per download thread: its byte range, the bytes done, the file's size and
 * the URL. isHasInfors tells whether a URL has any rows; saveInfos stores new DownloadInfo rows,
 * getInfos reads them back as DownloadInfo objects, and updataInfos rewrites one thread's done
 * count. delete removes the rows of every URL at once.
 */
package com.fentenix.mpay.downmgr;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

// The downloads' progress in SQLite, so that a broken download resumes where it stopped.
public class Dao extends SQLiteOpenHelper {

    public Dao(Context context) {
        // Schema version 1. onUpgrade does nothing, so raising this number leaves the existing
        // table as it is.
        super(context, "download.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE download_info (thread_id INTEGER, start_pos INTEGER, end_pos INTEGER,"
                + " compelete_size INTEGER, file_size INTEGER, url TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    // True when nothing of this URL is recorded yet: its download starts afresh.
    public boolean isHasInfors(String url) {
        Cursor cursor = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM download_info WHERE url = ?",
                new String[] { url });
        // COUNT(*) always yields exactly one row, so moveToFirst succeeds even when no row
        // matches.
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        cursor.close();
        return count == 0;
    }

    public void saveInfos(List infos) {
        SQLiteDatabase db = getWritableDatabase();
        // Each row is inserted on its own, with no transaction and no check for duplicates. Saving
        // the same thread twice gives two rows, and getInfos then returns both.
        for (Object each : infos) {
            DownloadInfo info = (DownloadInfo) each;
            ContentValues values = new ContentValues();
            values.put("thread_id", info.getThreadId());
            values.put("start_pos", info.getStartPos());
            values.put("end_pos", info.getEndPos());
            values.put("compelete_size", info.getCompeleteSize());
            values.put("file_size", info.getFileSize());
            values.put("url", info.getUrl());
            db.insert("download_info", null, values);
        }
    }

    public List getInfos(String url) {
        List infos = new ArrayList();
        Cursor cursor = getReadableDatabase().rawQuery("SELECT thread_id, start_pos, end_pos, compelete_size,"
                + " file_size, url FROM download_info WHERE url = ?", new String[] { url });
        while (cursor.moveToNext()) {
            // Columns are read by position, in the order the SELECT lists them.
            infos.add(new DownloadInfo(cursor.getInt(0), cursor.getInt(1), cursor.getInt(2), cursor.getInt(3),
                    cursor.getInt(4), cursor.getString(5)));
        }
        cursor.close();
        return infos;
    }

    public void updataInfos(int threadId, int compeleteSize, String url) {
        ContentValues values = new ContentValues();
        values.put("compelete_size", compeleteSize);
        // Matches on both the thread id and the URL, so the thread with the same id in another
        // download keeps its count.
        getWritableDatabase().update("download_info", values, "thread_id = ? AND url = ?",
                new String[] { String.valueOf(threadId), url });
    }

    public void delete(Context context) {
        // Removes every row, whatever its URL.
        getWritableDatabase().delete("download_info", null, null);
    }

    public void closeDb() {
        close();
    }
}
