/*
 * Keeps everything in an in-memory SQLite database made by onCreate, so rows exist only while this
 * provider does. Unlike the phone's MediaStore, no read or write permission is ever checked before
 * a query, insert, update or delete.
 */
package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the phone's MediaStore (authority "media") under Robolectric: an SQLite database of
 * audio files, their albums and artists, and playlists with their members, answering the app's queries,
 * inserts, updates and deletes by the real MediaStore.Audio URIs. {@link #scan} fills it from a folder:
 * root/Artist/Album/Title.mp3 gives one row, a file's duration is its length at 128 kbit/s. An album's
 * art is a cover.png in its folder.
 */
public class MediaStoreProvider extends ContentProvider {
    static final String AUDIO_COLUMNS = "title, artist, artist_id, album, album_id, _display_name, _data,"
            + " is_music, is_ringtone, bucket_id, bucket_display_name, duration, _size, mime_type";
    SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, title TEXT, artist TEXT, artist_id INTEGER,"
                + " album TEXT, album_id INTEGER, _display_name TEXT, _data TEXT, is_music INTEGER DEFAULT 1,"
                + " is_ringtone INTEGER DEFAULT 0, bucket_id INTEGER, bucket_display_name TEXT, duration INTEGER,"
                + " _size INTEGER, mime_type TEXT)");
        db.execSQL("CREATE TABLE playlists (_id INTEGER PRIMARY KEY, name TEXT, _data TEXT, date_added INTEGER,"
                + " date_modified INTEGER)");
        db.execSQL("CREATE TABLE members (_id INTEGER PRIMARY KEY, playlist_id INTEGER, audio_id INTEGER,"
                + " play_order INTEGER)");
        db.execSQL("CREATE VIEW albums AS SELECT album_id AS _id, album, artist, COUNT(*) AS numsongs"
                + " FROM audio GROUP BY album_id");
        db.execSQL("CREATE VIEW artists AS SELECT artist_id AS _id, artist, artist AS artist_key,"
                + " COUNT(DISTINCT album_id) AS number_of_albums, COUNT(*) AS number_of_tracks"
                + " FROM audio GROUP BY artist_id");
        db.execSQL("CREATE VIEW playlist_members AS SELECT members._id, playlist_id, audio_id, play_order, "
                + AUDIO_COLUMNS + " FROM members JOIN audio ON audio._id = audio_id");
        return true;
    }

    /** Adds one row per audio file below root. */
    public void scan(File root) {
        List<File> files = new ArrayList<>();
        collect(root, files);
        Collections.sort(files);
        for (File file : files) {
            File albumDir = file.getParentFile();
            File artistDir = albumDir.equals(root) ? null : albumDir.getParentFile();
            // Titles, artists and albums all come from names in the path, where a phone reads the
            // file's tags; a file directly under root gets artist <unknown> and the root folder's
            // name as album.
            String artist = artistDir == null || artistDir.equals(root.getParentFile()) ? "<unknown>" : artistDir.getName();
            String album = albumDir.getName();
            String name = file.getName();
            ContentValues v = new ContentValues();
            v.put("title", name.substring(0, name.lastIndexOf('.')));
            v.put("artist", artist);
            v.put("artist_id", idOf("artist", artist));
            v.put("album", album);
            v.put("album_id", idOf("album", album));
            v.put("_display_name", name);
            v.put("_data", file.getAbsolutePath());
            v.put("bucket_id", albumDir.getAbsolutePath().toLowerCase(Locale.ROOT).hashCode());
            v.put("bucket_display_name", album);
            // At 128 kbit/s a millisecond is 16 bytes, so a 160000-byte file reads as 10000 ms; a
            // phone takes the duration from the audio itself.
            v.put("duration", file.length() / 16);
            v.put("_size", file.length());
            v.put("mime_type", "audio/mpeg");
            db.insert("audio", null, v);
        }
    }

    static void collect(File dir, List<File> out) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                collect(child, out);
            } else if (child.getName().matches("(?i).+\\.(mp3|ogg|m4a|wav|flac)")) {
                out.add(child);
            }
        }
    }

    long idOf(String column, String value) {
        try (Cursor c = db.rawQuery("SELECT " + column + "_id FROM audio WHERE " + column + " = ?", new String[]{value})) {
            if (c.moveToFirst()) {
                return c.getLong(0);
            }
        }
        try (Cursor c = db.rawQuery("SELECT IFNULL(MAX(" + column + "_id), 0) + 1 FROM audio", null)) {
            c.moveToFirst();
            return c.getLong(0);
        }
    }

    /** The duration of the audio row at a content://media/external/audio/media/<id> URI or a file path. */
    public long durationOf(String uriOrPath) {
        Uri uri = Uri.parse(uriOrPath);
        String where = "content".equals(uri.getScheme()) ? "_id = " + ContentUris.parseId(uri) : "_data = ?";
        String[] args = "content".equals(uri.getScheme()) ? null : new String[]{uri.getPath()};
        try (Cursor c = db.query("audio", new String[]{"duration"}, where, args, null, null, null)) {
            return c.moveToFirst() ? c.getLong(0) : 0;
        }
    }

    /** Table and row id that a MediaStore URI names: external/audio/{media,albums,artists,playlists}[/id[/members[/id]]]. */
    static String[] target(Uri uri) {
        List<String> p = uri.getPathSegments();
        String kind = p.size() > 2 ? p.get(2) : "";
        boolean members = p.size() > 4 && p.get(4).equals("members");
        String table = members ? "playlist_members" : kind.equals("media") ? "audio" : kind;
        if (!table.matches("audio|albums|artists|playlists|playlist_members")) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        String id = members ? (p.size() > 5 ? p.get(5) : null) : (p.size() > 3 ? p.get(3) : null);
        return new String[]{table, id, members ? p.get(3) : null};
    }

    static String where(String[] t, String selection) {
        String where = selection == null || selection.isEmpty() ? "1" : "(" + selection + ")";
        if (t[1] != null) {
            where += " AND _id = " + Long.parseLong(t[1]);
        }
        if (t[2] != null) {
            where += " AND playlist_id = " + Long.parseLong(t[2]);
        }
        return where;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        String[] t = target(uri);
        Cursor c = db.query(t[0], projection, where(t, selection), args, null, null, sortOrder);
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String[] t = target(uri);
        ContentValues v = new ContentValues(values);
        if (t[2] != null) {
            v.put("playlist_id", Long.parseLong(t[2]));
        }
        long id = db.insert(t[0].equals("playlist_members") ? "members" : t[0], null, v);
        getContext().getContentResolver().notifyChange(uri, null);
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        String[] t = target(uri);
        int n = db.update(t[0], values, where(t, selection), args);
        getContext().getContentResolver().notifyChange(uri, null);
        return n;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        String[] t = target(uri);
        String where = where(t, selection);
        int n;
        if (t[0].equals("playlist_members")) {
            n = db.delete("members", "_id IN (SELECT _id FROM playlist_members WHERE " + where + ")", args);
        } else if (t[0].equals("playlists")) {
            db.delete("members", "playlist_id IN (SELECT _id FROM playlists WHERE " + where + ")", args);
            n = db.delete("playlists", where, args);
        } else {
            // As on a phone, removing an audio row removes its file and its playlist entries.
            try (Cursor c = db.query("audio", new String[]{"_id", "_data"}, where, args, null, null, null)) {
                while (c.moveToNext()) {
                    new File(c.getString(1)).delete();
                    db.delete("members", "audio_id = " + c.getLong(0), null);
                }
            }
            n = db.delete(t[0], where, args);
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return n;
    }

    /** Album art, albumart/<album id>: the album folder's cover.png, as a phone gives a song's picture. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        List<String> p = uri.getPathSegments();
        if (p.size() == 4 && p.get(2).equals("albumart")) {
            try (Cursor c = db.rawQuery("SELECT _data FROM audio WHERE album_id = ?", new String[]{p.get(3)})) {
                File cover = new File(c.moveToFirst() ? new File(c.getString(0)).getParent() : "", "cover.png");
                if (cover.exists()) {
                    return ParcelFileDescriptor.open(cover, ParcelFileDescriptor.MODE_READ_ONLY);
                }
            }
        }
        throw new FileNotFoundException("No file for " + uri);
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // MediaStore.getDocumentUri: this host has no documents provider that could grant access.
        throw new SecurityException("No document access granted for " + method);
    }

    @Override
    public String getType(Uri uri) {
        // Every URI, collections such as albums or playlists included, answers audio/mpeg, where
        // the platform's MediaStore gives a directory or item type per URI.
        return "audio/mpeg";
    }
}
