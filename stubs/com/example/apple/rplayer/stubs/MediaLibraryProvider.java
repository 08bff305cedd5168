/*
 * Stand-in for the phone's media library (the MediaStore provider, authority "media"), which
 * Robolectric lacks: audio rows in SQLite, with albums and artists taken from them.
 */
package com.example.apple.rplayer.stubs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;
import java.util.Locale;

public class MediaLibraryProvider extends ContentProvider {

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, title_key TEXT,"
                + " artist TEXT, artist_key TEXT, artist_id INTEGER, album TEXT, album_key TEXT, album_id INTEGER,"
                + " _display_name TEXT, mime_type TEXT, duration INTEGER, _size INTEGER, _data TEXT, year INTEGER,"
                + " is_music INTEGER, track INTEGER, album_art TEXT)");
        db.execSQL("CREATE VIEW albums AS SELECT album_id AS _id, album, album_key, artist, MAX(album_art) AS album_art"
                + " FROM audio GROUP BY album_id");
        db.execSQL("CREATE VIEW artists AS SELECT artist_id AS _id, artist, artist_key FROM audio GROUP BY artist_id");
        return true;
    }

    /** The table a URI names, and for .../albums/<id> the row's id. */
    private static String table(Uri uri) {
        List<String> path = uri.getPathSegments();
        // The volume segment, path.get(0), is ignored, so every volume maps to the same tables,
        // unlike MediaStore.
        if (path.size() >= 3 && path.get(1).equals("audio")) {
            switch (path.get(2)) {
                case "media": return "audio";
                case "albums": return "albums";
                case "artists": return "artists";
            }
        }
        throw new IllegalArgumentException("Unknown URI " + uri);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> path = uri.getPathSegments();
        if (path.size() == 4) {
            selection = DatabaseUtils.concatenateWhere(selection, "_id = " + Long.parseLong(path.get(3)));
        }
        return db.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    /** A song: its keys sort as the library does, and its album and artist get one id each. */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (!table(uri).equals("audio")) {
            throw new UnsupportedOperationException("Insert into " + uri);
        }
        ContentValues row = new ContentValues(values);
        row.put("title_key", key(values.getAsString("title")));
        row.put("artist_key", key(values.getAsString("artist")));
        row.put("album_key", key(values.getAsString("album")));
        row.put("artist_id", idOf("artist", values.getAsString("artist")));
        row.put("album_id", idOf("album", values.getAsString("album")));
        long id = db.insert("audio", null, row);
        return Uri.withAppendedPath(uri, String.valueOf(id));
    }

    private static String key(String name) {
        // Keys are just the trimmed, lower-cased name, unlike MediaStore's keyFor, which also
        // drops leading articles and punctuation, so sort orders can differ.
        return name == null ? null : name.trim().toLowerCase(Locale.ROOT);
    }

    private long idOf(String column, String name) {
        long id = DatabaseUtils.longForQuery(db, "SELECT IFNULL(MAX(" + column + "_id), 0) FROM audio WHERE " + column + " = ?",
                new String[]{String.valueOf(name)});
        return id != 0 ? id : DatabaseUtils.longForQuery(db, "SELECT IFNULL(MAX(" + column + "_id), 0) + 1 FROM audio", null);
    }

    /** .../audio/media/<id>/albumart: that song's art. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        List<String> path = uri.getPathSegments();
        if (path.size() == 5 && path.get(4).equals("albumart")) {
            Cursor cursor = db.query("audio", new String[]{"album_art"}, "_id = ?", new String[]{path.get(3)}, null, null, null);
            String art = cursor.moveToFirst() ? cursor.getString(0) : null;
            cursor.close();
            if (art != null && new File(art).isFile()) {
                return ParcelFileDescriptor.open(new File(art), ParcelFileDescriptor.MODE_READ_ONLY);
            }
        }
        throw new FileNotFoundException("No album art for " + uri);
    }

    @Override
    public String getType(Uri uri) {
        // Null for every URI, while the real media provider reports a MIME type for its audio
        // URIs.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Throws always, as update does, while MediaStore supports both.
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
