/*
 * Defines a second SQLite database, named from BGlobal.dbNamePrefix plus app_page.db, holding one
 * table pagedb whose rows carry a log key, its serialized data and a session key. PageDBUtil
 * reaches it through getInstance. The schema version is shared with BLogDBHelper through
 * BGlobal.Config.dbVersion, and any version change drops the table and rebuilds it.
 */
package com.lanvezo.blog.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanvezo.blog.BGlobal;

public class BLogDBPageHelper extends SQLiteOpenHelper {

    public static final String DB_NAME = "app_page.db";
    public static final String ACTION_NAME = "logkey";
    public static final String ACTION_VALUE = "data";
    public static final String SESSION_ID_KEY = "app_session_id";
    public static final String TB_NAME = "pagedb";

    public BLogDBPageHelper() {
        super(BGlobal.context, BGlobal.dbNamePrefix + DB_NAME, null, BGlobal.Config.dbVersion);
    }

    public static BLogDBPageHelper instance;

    public static BLogDBPageHelper getInstance() {
        if (instance == null)
            instance = new BLogDBPageHelper();
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The primary key on app_session_id lets PageDBUtil.saveData call replace, so a row with
        // an existing key is overwritten instead of duplicated.
        db.execSQL("create table " + TB_NAME + " (" + ACTION_NAME + " text not null, "
                + ACTION_VALUE + " text not null,"
                + SESSION_ID_KEY + " text not null primary key)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("drop table if exists " + TB_NAME);
        onCreate(db);
    }
}
