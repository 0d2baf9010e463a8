/*
 * Defines the SQLite database that buffers log rows in two tables, bLogdata and bLogdata_stream,
 * each with two non-null text columns for a log key and its data. The file name, context and
 * schema version all come from BGlobal, so the prefix, context and Config.dbVersion must be set
 * before the first getInstance call. Any version change drops both tables and recreates them
 * empty.
 */
package com.lanvezo.blog.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanvezo.blog.BGlobal;

public class BLogDBHelper extends SQLiteOpenHelper {

    public static final String TABLE_LOG_DATA = "bLogdata";
    public static final String TABLE_LOG_STREAM = "bLogdata_stream";
    public static final String ACTION_NAME = "logkey";
    public static final String ACTION_VALUE = "data";

    public static final String DB_SUFFIX = "_bestv.db";

    public BLogDBHelper() {
        super(BGlobal.context, BGlobal.dbNamePrefix + DB_SUFFIX, null, BGlobal.Config.dbVersion);
    }

    /**
     * 建表语句，表名不同，表结构相同
     */
    private String createTableSql(String table) {
        // Example: createTableSql("bLogdata") yields "create table bLogdata (logkey text not null,
        // data text not null)"; the table name is concatenated unquoted, so it must be a plain
        // identifier.
        return "create table " + table + " (" + ACTION_NAME + " text"
                + " not null, " + ACTION_VALUE + " text"
                + " not null)";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql;
        sql = createTableSql(TABLE_LOG_DATA);
        db.execSQL(sql);
        sql = createTableSql(TABLE_LOG_STREAM);
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqliteDatabase, int i, int i1) {
        // Stored rows are discarded rather than migrated; the old and new version numbers are not
        // consulted.
        sqliteDatabase.execSQL("drop table if exists " + TABLE_LOG_DATA);
        sqliteDatabase.execSQL("drop table if exists " + TABLE_LOG_STREAM);
        onCreate(sqliteDatabase);
    }

    public static BLogDBHelper instance = null;

    /**
     * Creates the helper on first call and returns that same object on every later call.
     */
    public static BLogDBHelper getInstance() {
        if (instance == null)
            instance = new BLogDBHelper();
        return instance;
    }
}
