/*
 * Reads the device's audio catalogue through MediaStore content queries and turns cursor rows into
 * app model objects (albums, artists, songs, playlists) or plain lists of song ids. Each query
 * method is static and keeps no state: it runs one ContentResolver query, walks the cursor with
 * moveToNext, copies columns by their position in the projection into a fresh object, closes the
 * cursor and returns the list. If the resolver returns a null cursor, the list comes back empty.
 * Song-returning methods store, as the song path, a content URI built from a numeric audio id.
 * Next to these sit a dp-to-pixel converter, a bitmap sample-size calculator and a routine that
 * marks a track as a ringtone and makes it the default.
 */
package app.media;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import app.model.AlbumItem;
import app.model.Artist;
import app.model.Playlist;
import app.model.Song;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MediaLibrary {

    /**
     * Builds one AlbumItem per row of the external albums table, with no filter and in provider
     * order.
     */
    public static List<AlbumItem> getAlbums(Context context) {
        List<AlbumItem> albums = new ArrayList<>();

        final Uri uri = MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI;

        String[] projection = {
                MediaStore.Audio.Albums.ALBUM,
                MediaStore.Audio.Albums._ID,
                MediaStore.Audio.Albums.ARTIST,
                MediaStore.Audio.Albums.NUMBER_OF_SONGS
        };

        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);

        AlbumItem albumItem;

        if (cursor != null) {
            while (cursor.moveToNext()) {
                albumItem = new AlbumItem();

                Uri albumArtUri = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"),
                        Integer.parseInt(cursor.getString(1)));

                albumItem.id = cursor.getString(0);
                albumItem.name = cursor.getString(1);
                albumItem.artPath = albumArtUri.toString();
                albumItem.songCount = cursor.getString(3);

                albums.add(albumItem);
            }
            cursor.close();
        }

        return albums;
    }

    /**
     * Builds one Artist per row of the external artists table, keeping only the first row seen for
     * each value at projection index 1 (_ID).
     */
    public static List<Artist> getArtists(Context context) {
        List<Artist> artists = new ArrayList<>();
        // Holds the _ID strings already turned into Artist objects; the check inside the loop
        // reads it before each new row is added.
        List<String> seenIds = new ArrayList<>();

        Artist artist;

        final Uri uri = MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI;
        String[] projection = {
            MediaStore.Audio.Artists.ARTIST,
            MediaStore.Audio.Artists._ID,
            MediaStore.Audio.Artists.NUMBER_OF_TRACKS
        };

        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);

        if (cursor != null) {
            while (cursor.moveToNext()) {

                // skip artists whose id was already added
                if (seenIds.contains(cursor.getString(1))) {
                    continue;

                }
                artist = new Artist();

                artist.id = cursor.getString(0);
                artist.name = cursor.getString(1);
                artist.songCount = cursor.getString(2);

                artists.add(artist);

                seenIds.add(cursor.getString(1));
            }
            cursor.close();
        }
        seenIds.clear();
        return artists;
    }

    /**
     * Returns every audio row flagged as music, in provider order; title and artist are copied,
     * and path and id come from the _ID column at index 4.
     */
    public static List<Song> getSongs(Context context) {
        List<Song> songs = new ArrayList<>();

        final Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {

                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ALBUM,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media._ID,
        };

        // IS_MUSIC is nonzero only for tracks the media scanner classed as music, so this filter
        // drops rows whose flag is zero.
        String selection = MediaStore.Audio.Media.IS_MUSIC + " != 0";
        Cursor cursor = context.getContentResolver().query(uri, projection, selection, null, null);

        Song song;
        Uri contentUri;

        if (cursor != null) {
            while (cursor.moveToNext()) {
                song = new Song();
                contentUri = ContentUris.withAppendedId(uri, Long.parseLong(cursor.getString(4)));

                song.title=cursor.getString(1);
                song.artist=cursor.getString(3);
                song.path = contentUri.toString();
                song.id=cursor.getString(4);


                songs.add(song);

            }
            cursor.close();
        }

        return songs;
    }

    /**
     * Same music query as getSongs, but the provider sorts the rows by a clause built from two
     * values stored in the private "mypreference" SharedPreferences.
     */
    public static List<Song> getSongsSorted(Context context) {

        List<Song> songs = new ArrayList<>();

        SharedPreferences prefs = context.getSharedPreferences("mypreference", Context.MODE_PRIVATE);
        final Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

        // The clause joins the sort column and the direction with a space, so stored values
        // "title" and "DESC" give "title DESC", which is passed as the sortOrder argument of the
        // query.
        String sortOrder = prefs.getString("mysortpreference",null)
                + " " + prefs.getString("mysortazzacontrol",null);

        String[] projection = {

                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ALBUM,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media._ID,

        };

        String selection = MediaStore.Audio.Media.IS_MUSIC + " != 0";

        Cursor cursor = context.getContentResolver().query(uri, projection, selection, null, sortOrder);

        Song song;
        Uri contentUri;

        if (cursor != null) {
            while (cursor.moveToNext()) {
                song = new Song();

                contentUri = ContentUris.withAppendedId(uri, Long.parseLong(cursor.getString(4)));
                song.title = cursor.getString(1);
                song.artist = cursor.getString(3);
                song.path = contentUri.toString();
                song.id = cursor.getString(4);
                // Every song this method returns has marked set to true, unlike the songs built by
                // the other methods here.
                song.marked = true;
                songs.add(song);
            }

            cursor.close();
        }

        return songs;
    }


    /**
     * Builds one Playlist per row of the external playlists table, unfiltered and in provider
     * order.
     */
    public static List<Playlist> getPlaylists(Context context) {
        List<Playlist> playlists = new ArrayList<>();
        Playlist playlist;

        Uri uri = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;
        String[] projection = { MediaStore.Audio.Playlists.NAME, MediaStore.Audio.Playlists._ID };

        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);

        if (cursor != null) {
            while (cursor.moveToNext()) {
                playlist = new Playlist();
                playlist.id = cursor.getString(0);
                playlist.name =cursor.getString(1);
                playlists.add(playlist);
            }
            cursor.close();

        }
        return playlists;
    }


    /**
     * Lists the tracks of one playlist; id must parse as an int, otherwise NumberFormatException
     * is thrown before any query runs.
     */
    public static List<Song> getPlaylistSongs(Context context, String id) {
        List<Song> songs = new ArrayList<>();
        Song song;

        Uri contentUri;

        // The members table of a playlist is a sub-URI of that playlist on the "external" volume,
        // so only rows belonging to this playlist come back.
        Uri uri = MediaStore.Audio.Playlists.Members.getContentUri("external", Integer.parseInt(id));
        String[] projection = {

                MediaStore.Audio.Playlists.Members.DISPLAY_NAME,
                MediaStore.Audio.Playlists.Members.TITLE,
                MediaStore.Audio.Playlists.Members.ALBUM,
                MediaStore.Audio.Playlists.Members.ARTIST,
                MediaStore.Audio.Playlists.Members._ID,
                MediaStore.Audio.Playlists.Members.AUDIO_ID

        };

        String selection = MediaStore.Audio.Media.IS_MUSIC + " != 0";

        Cursor cursor = context.getContentResolver().query(uri, projection, selection, null, null);

        if (cursor != null) {
            while (cursor.moveToNext()) {
                song = new Song();

                // A member row's own _ID is its entry in the playlist, so the playable URI is
                // built from AUDIO_ID (index 5) against the main audio table, and AUDIO_ID is also
                // kept as audioId.
                contentUri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, Long.parseLong(cursor.getString(5)));
                song.title=cursor.getString(1);
                song.artist=cursor.getString(3);
                song.path = contentUri.toString();
               song.id=cursor.getString(4);
               song.audioId=cursor.getString(5);


                songs.add(song);

            }
            cursor.close();
        }
        return songs;
    }



    /**
     * Lists music rows for one artist, or every music row when id parses to zero or less; the
     * cursor columns are read as in getSongs.
     */
    public static List<Song> getArtistSongs(Context context, String id) {
        List<Song> songs = new ArrayList<>();
        Song song;

        String selection = MediaStore.Audio.Media.IS_MUSIC + " !=0";

        // The id goes through Integer.parseInt before it is concatenated, so only an int reaches
        // the selection; id "7" gives "is_music !=0 and artist_id= 7", and a non-numeric id throws
        // NumberFormatException.
        if (Integer.parseInt(id) > 0) {
            selection += " and " + MediaStore.Audio.Media.ARTIST_ID + "= " + Integer.parseInt(id);
        }

        String[] projection = {

                MediaStore.Audio.Playlists.Members.TITLE,
                MediaStore.Audio.Playlists.Members.TITLE,
                MediaStore.Audio.Playlists.Members.ALBUM,
                MediaStore.Audio.Playlists.Members.ARTIST,
                MediaStore.Audio.Playlists.Members._ID,

        };

        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, selection, null, null);
        Uri contentUri;

        if (cursor != null) {
            while (cursor.moveToNext()) {
                song = new Song();

                contentUri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, Long.parseLong(cursor.getString(4)));
                song.title=cursor.getString(1);
                song.artist=cursor.getString(3);
                song.path = contentUri.toString();
               song.id=cursor.getString(4);

                songs.add(song);

            }
            cursor.close();
        }

        return songs;
    }


    /**
     * Works like getArtistSongs but filters on ALBUM_ID; an id of zero or less returns all music
     * rows.
     */
    public static List<Song> getAlbumSongs(Context context, String id) {
        List<Song> songs = new ArrayList<>();
        Song song;

        String selection = MediaStore.Audio.Media.IS_MUSIC + " !=0";

        // Integer.valueOf unboxes for the comparison, so a non-numeric id throws here just as with
        // parseInt.
        if (Integer.valueOf(id) > 0) {
            selection += " and " + MediaStore.Audio.Media.ALBUM_ID + "= " + Integer.valueOf(id);
        }

        String[] projection = {

                MediaStore.Audio.Playlists.Members.TITLE,
                MediaStore.Audio.Playlists.Members.TITLE,
                MediaStore.Audio.Playlists.Members.ALBUM,
                MediaStore.Audio.Playlists.Members.ARTIST,
                MediaStore.Audio.Playlists.Members._ID,
                MediaStore.Audio.Media.ALBUM_ID


        };

        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, selection, null, null);
        Uri contentUri;

        if (cursor != null) {
            while (cursor.moveToNext()) {
                song = new Song();

                contentUri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, Long.parseLong(cursor.getString(4)));
                song.title= cursor.getString(1);
                song.artist=cursor.getString(3);
                song.path = contentUri.toString();
               song.id=cursor.getString(4);

                songs.add(song);

            }

            cursor.close();
        }

        return songs;
    }


    /**
     * 160 dpi is the baseline density, so pixels equal dp times densityDpi/160, rounded; at 480
     * dpi, 16 dp becomes 3 × 16 = 48 px.
     */
    public static int dpToPx(float dp, Context ctx) {
        return Math.round(ctx.getResources().getDisplayMetrics().densityDpi / 160f * dp);
    }


    /**
     * Reads the source size that BitmapFactory wrote into options (outWidth and outHeight) and
     * returns a power-of-two inSampleSize, 1 when the image already fits the requested size.
     */
    public static int calculateSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // No downsampling happens unless at least one dimension is larger than requested; an image
        // that already fits keeps sample size 1.
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            // The loop doubles the factor while both halved dimensions, divided by it, stay at or
            // above the request, so the decoded image is never smaller than asked; 4000×3000 with
            // a 1000×750 request gives 2, then 4, and stops at 4 because 1500/8 is below 750.
            while (halfHeight / inSampleSize >= reqHeight
                    && halfWidth / inSampleSize >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Flags the audio row with the given _ID as a ringtone and makes songUri the system default
     * ringtone, returning whether that succeeded; the steps differ by platform level.
     */
    public static boolean setRingtone(Context context, String songUri, String id) {
        String localMp3Path = "";
        String mp3Name = "";
        // From Android 10 (Q) on, the file path is not read; the row's own title and size are
        // copied back with the ringtone flag set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

            String[] projection = new String[]{
                    MediaStore.Audio.Media.TITLE,
                    MediaStore.Audio.Media.SIZE
            };

            Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection,
                    "_id=?", new String[]{id}, null);

            String size = "0";
            if (cursor != null) {
                cursor.moveToNext();
                mp3Name = cursor.getString(0);
                size = cursor.getString(1);
            }

            ContentValues values = new ContentValues();
            values.put(MediaStore.Audio.Media.TITLE, mp3Name);
            values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/mp3");
            values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
            values.put(MediaStore.Audio.Media.SIZE, size);
            if (cursor != null) {
                cursor.close();
            }
            // The number of rows this update changes is not checked, so on this branch the result
            // depends only on the call that sets the default ringtone.
            context.getContentResolver().update(Uri.parse(songUri), values, "_id=?", new String[]{id});

            // Any Throwable from setting the default, such as a SecurityException when the app may
            // not write system settings, is printed and turned into false.
            try {
                RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, Uri.parse(songUri));
                return true;
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                return false;
            }

        } else {
            // Before Q, the row's DATA column supplies the file path, which is then used for the
            // path, name and size values.
            String[] projection = new String[]{
                    MediaStore.Audio.Media.DATA
            };

            Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection,
                    "_id=?", new String[]{id}, null);
            if (cursor != null) {
                cursor.moveToNext();
                localMp3Path = cursor.getString(0);
                cursor.close();
            }
            // A null or empty path skips every write, and the method falls through to return
            // false.
            if (localMp3Path != null && !localMp3Path.equals("")) {
                File file2;
                file2 = new File(localMp3Path);
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DATA, file2.getAbsolutePath());
                // The title is the text after the last slash, so "/storage/music/song.mp3" gives
                // "song.mp3"; with no slash, lastIndexOf returns -1 and the whole path is kept.
                mp3Name = localMp3Path.substring(localMp3Path.lastIndexOf("/") + 1);
                values.put(MediaStore.MediaColumns.TITLE, mp3Name);
                values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
                values.put(MediaStore.MediaColumns.SIZE, file2.length());
                values.put("is_ringtone", true);
                values.put("is_ringtone", true);

                // songUri must resolve to exactly one row before anything is written; zero rows or
                // more than one leave the row and the default ringtone unchanged.
                Cursor dbCursor = context.getContentResolver().query(Uri.parse(songUri), new String[]{
                        MediaStore.MediaColumns.TITLE
                }, null, null, null);
                if (dbCursor != null) {
                    if (dbCursor.moveToNext()) {
                        int count = dbCursor.getCount();
                        dbCursor.close();
                        if (count == 1) {
                            try {
                                int rows = context.getContentResolver().update(Uri.parse(songUri), values, "_id=?", new String[]{id});
                                // The default ringtone is set only when the update changed at
                                // least one row; a throw from either call is swallowed, and the
                                // method then returns false.
                                if (rows != 0) {
                                    RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, Uri.parse(songUri));
                                    return true;
                                }
                            } catch (Throwable ignored) {
                            }
                        }
                    }else{
                        dbCursor.close();
                    }
                }
            }

            return false;
        }
    }

    /**
     * Returns only the _ID strings of music rows for one album in provider order, with the same id
     * rule as getAlbumSongs: zero or less means every music row.
     */
    public static ArrayList<String> getAlbumSongIds(Context context,String id){
        ArrayList<String> songs = new ArrayList<>();

        String selection = MediaStore.Audio.Media.IS_MUSIC + " !=0";

        if (Integer.parseInt(id) > 0) {
            selection += " and " + MediaStore.Audio.Media.ALBUM_ID + "= " + Integer.parseInt(id);
        }

        String[] projection = {

                MediaStore.Audio.Playlists.Members._ID,

        };

        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, selection, null, null);

        if (cursor != null) {
            while (cursor.moveToNext()) {


                songs.add(cursor.getString(0));

            }
            cursor.close();
        }



        return songs;
    }

    /**
     * Returns the _ID strings of music rows for one artist; a non-numeric id throws before
     * querying, and an id of zero or less returns all music ids.
     */
    public static ArrayList<String> getArtistSongIds(Context context,String id){

        ArrayList<String> songs = new ArrayList<>();

        String selection = MediaStore.Audio.Media.IS_MUSIC + " !=0";

        if (Integer.parseInt(id) > 0) {
            selection += " and " + MediaStore.Audio.Media.ARTIST_ID + "= " + Integer.valueOf(id);
        }

        String[] projection = {

                MediaStore.Audio.Playlists.Members._ID

        };

        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, selection, null, null);

        if (cursor != null) {
            while (cursor.moveToNext()) {


                songs.add(cursor.getString(0));

            }
            cursor.close();
        }



        return songs;
    }



}
