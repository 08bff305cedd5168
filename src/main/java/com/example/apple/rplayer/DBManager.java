/*
 * Stores songs and playlist names in SQLite, one table per manager, named by the quoted db_name.
 * The constructor opens one writable handle through DBHelper and every method reuses it, wrapping
 * each insert, delete, query or drop in its own transaction that is ended in a finally block. Song
 * rows are written from MusicBean objects and read back into them column by column, keyed on mId,
 * which isStar and delete use to find a row. The playlist-name methods use an mPlaylistName column
 * instead, so they work only on a table that has that column. dropTable closes the handle, so the
 * instance can't be used after it.
 */
package com.example.apple.rplayer;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

//数据库管理器
public class DBManager {

    /**
     * Quoted form of the name passed in; every insert, delete, query and drop uses it as the table
     * name.
     */
    private String db_name;
    private Context context;
    private DBHelper dbHelper;
    private SQLiteDatabase database;
    public static final String TAG = "DB MANAGER";
    private String table;

    /**
     * Column list plus the closing parenthesis only, so whoever runs it must put the CREATE TABLE
     * clause and opening parenthesis in front; mId is the primary key, so a table holds at most
     * one row per id.
     */
    public static final String CREATE_TABLE_SQL = "mId INTEGER PRIMARY KEY AUTOINCREMENT," +
                                                    "mArtistId INTEGER," +
                                                    "mAlbumId INTEGER," +
                                                    "mTitle VARCHAR(100)," +
                                                    "mTitleKey VARCHAR(100)," +
                                                    "mArtist VARCHAR(100)," +
                                                    "mArtistKey VARCHAR(100)," +
                                                    "mAlbum VARCHAR(100)," +
                                                    "mAlbumKey VARCHAR(100)," +
                                                    "mAlbumArt VARCHAR(100)," +
                                                    "mDisplayName VARCHAR(100)," +
                                                    "mPath VARCHAR(100)" +
                                                ")";

    private static final String ADD_SQL = "INSERT INTO musicList VALUES(null,?,?,?)";



    public DBManager(Context context,String db_name,String table) {
        this.context = context;
        // Quoted, so that a playlist name with spaces or quotes is one table name.
        this.db_name = quoteIdentifier(db_name);
        this.table = table;
        // DBHelper receives the raw, unquoted db_name together with table.
        this.dbHelper = new DBHelper(this.context, db_name, table);
        // Opened once here; all later methods share this handle until dropTable closes it.
        this.database = dbHelper.getWritableDatabase();
    }

    /**
     * Quote a name for use as an SQLite identifier.
     */
    static String quoteIdentifier(String name){
        // Inner quotes are doubled and the whole is wrapped in quotes, e.g. my "mix" becomes "my
        // ""mix"""; a null name becomes the identifier "null".
        return "\"" + String.valueOf(name).replace("\"", "\"\"") + "\"";
    }

    //添加数据，将接收的数据实体类插入到数据库中
    public void add(MusicBean bean){
        database.beginTransaction();

        try {
            ContentValues contentValues = new ContentValues();
            // mId is written explicitly, so the row key is the bean's id rather than an
            // AUTOINCREMENT value; a bean whose id is already stored breaks the primary key, and
            // insert() then returns -1 instead of throwing, leaving the table unchanged.
            contentValues.put("mId",bean.getmId());
            contentValues.put("mArtistId",bean.getmArtistId());
            contentValues.put("mAlbumId",bean.getmAlbumId());
            contentValues.put("mTitle",bean.getmTitle());
            contentValues.put("mTitleKey",bean.getmTitleKey());
            contentValues.put("mArtist",bean.getmArtist());
            contentValues.put("mArtistKey",bean.getmArtistKey());
            contentValues.put("mAlbum",bean.getmAlbum());
            contentValues.put("mAlbumKey",bean.getmAlbumKey());
            contentValues.put("mAlbumArt",bean.getmAlbumArt());
            contentValues.put("mDisplayName",bean.getmDisplayName());
            contentValues.put("mPath",bean.getmPath());

            database.insert(db_name,null,contentValues);
            database.setTransactionSuccessful();

        } finally {
            database.endTransaction();
        }
    }

    //删除数据，接收一个bean, 根据其id在数据库中删除数据
    public void delete(MusicBean bean){
        database.beginTransaction();

        try {
            // Removes at most one row, since mId is the primary key; an id that isn't stored
            // deletes nothing and raises no error.
            database.delete(db_name,"mId = ?",new String[]{String.valueOf(bean.getmId())});
            database.setTransactionSuccessful();

        } finally {
            database.endTransaction();
        }
    }

    //判断条目是否为已加星(即存在于数据库中)
    public boolean isStar(int mId){
        database.beginTransaction();

        try {
            // A star is just the presence of a row with this id; the query changes nothing, so the
            // transaction is never marked successful and ending it has no effect on the data.
            Cursor cursor = database.query(db_name, null, "mId = ?", new String[]{String.valueOf(mId)}, null, null, null);
            if (cursor.moveToNext()){
                cursor.close();
                return true;
            } else {
                cursor.close();
                return false;
            }
        } finally {
            database.endTransaction();
        }
    }

    //获取收藏夹/歌单列表
    public List<MusicBean> getPlaylist(){
        database.beginTransaction();

        try {
            // Reads every row with no ORDER BY, so the list order is whatever SQLite returns; an
            // empty table gives an empty list, not null.
            Cursor cursor = database.query(db_name, null, null, null, null, null, null);
            List<MusicBean> beanList = new ArrayList<>();

            while (cursor.moveToNext()){
                // Columns are looked up by name, so this follows the names in CREATE_TABLE_SQL
                // rather than their order.
                int mId = cursor.getInt(cursor.getColumnIndex("mId"));
                int mArtistId = cursor.getInt(cursor.getColumnIndex("mArtistId"));
                int mAlbumId = cursor.getInt(cursor.getColumnIndex("mAlbumId"));
                String mTitle = cursor.getString(cursor.getColumnIndex("mTitle"));
                String mTitleKey = cursor.getString(cursor.getColumnIndex("mTitleKey"));
                String mArtist = cursor.getString(cursor.getColumnIndex("mArtist"));
                String mArtistKey = cursor.getString(cursor.getColumnIndex("mArtistKey"));
                String mAlbum = cursor.getString(cursor.getColumnIndex("mAlbum"));
                String mAlbumKey = cursor.getString(cursor.getColumnIndex("mAlbumKey"));
                String mAlbumArt = cursor.getString(cursor.getColumnIndex("mAlbumArt"));
                String mDisplayName = cursor.getString(cursor.getColumnIndex("mDisplayName"));
                String mPath = cursor.getString(cursor.getColumnIndex("mPath"));

                MusicBean bean = new MusicBean();
                bean.setmId(mId);
                bean.setmArtistId(mArtistId);
                bean.setmAlbumId(mAlbumId);
                bean.setmTitle(mTitle);
                bean.setmTitleKey(mTitleKey);
                bean.setmArtist(mArtist);
                bean.setmArtistKey(mArtistKey);
                bean.setmAlbum(mAlbum);
                bean.setmAlbumKey(mAlbumKey);
                bean.setmAlbumArt(mAlbumArt);
                bean.setmDisplayName(mDisplayName);
                bean.setmPath(mPath);

                beanList.add(bean);
            }

            database.setTransactionSuccessful();
            cursor.close();

            return beanList;
        } finally {
            database.endTransaction();
        }

    }

    //删除数据表
    public void dropTable(){
        database.beginTransaction();
        try {
            // The quoted name keeps a name with spaces or quotes as one identifier here too.
            database.execSQL("drop table " + db_name );
            // A new playlist of the same name then creates its table again.
            database.setVersion(0);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        // The shared handle is closed after the transaction ends; any later call on this instance
        // fails, so a new DBManager is needed.
        database.close();
        Log.e(TAG,"TABLE NAMED " + db_name + " HAS BEEN DROPPED");
    }

    //获取歌单列表
    public List<String> getPlaylistName(){
        List<String> list = new ArrayList<>();
        database.beginTransaction();

        try {
            Cursor cursor = database.query(db_name,null,null,null,null,null,null);
            while (cursor.moveToNext()){
                // Each row contributes its mPlaylistName value; a name stored twice comes back
                // twice.
                String name = cursor.getString(cursor.getColumnIndex("mPlaylistName"));
                list.add(name);

            }
            database.setTransactionSuccessful();
            cursor.close();

        } finally {
            database.endTransaction();
        }

        return list;
    }

    //将歌单名插入到歌单列表中
    public void addPlaylist(String name){
        try {
            database.beginTransaction();
            ContentValues contentValues = new ContentValues();
            // Only the name column is set; every other column takes its default.
            contentValues.put("mPlaylistName",name);
            database.insert(db_name,null,contentValues);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    //将歌单名从数据库中删除
    public void deletePlaylist(String name){
        try {
            database.beginTransaction();
            // Deletes every row with this name, not just the first.
            database.delete(db_name,"mPlaylistName = ?",new String[]{name});
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

}
