/*
 * Opens a SQLite database whose file name and create statement come from the caller, at fixed
 * version 1. onCreate runs that statement when the file does not exist yet; onUpgrade only logs.
 */
package com.example.apple.rplayer;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

class DBHelper extends SQLiteOpenHelper {

    private String create_db;
    private String db_name;
    public static final String TAG = "DB HELPER";
    /**
     * Staying at 1 means onUpgrade is not triggered for files this helper created.
     */
    private static final int DATABASE_VERSION = 1;

    public DBHelper(Context context, String name, String table) {
        super(context, name, null, DATABASE_VERSION);
        this.create_db = table;
        this.db_name = name;
    }

    //OVERIDDEN METHOD
    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.e(TAG,"DB " + db_name + " CREATED");
        db.execSQL(create_db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.e("DATABASE" , "ON UPGRADE");
    }
}
