/*
 * Handles the confirming button of the playlist song delete dialog. It first finds the playlist
 * member row whose audio id matches the song. On Android 10 or higher it deletes that member uri
 * through FileDeleter. On older versions it looks up the song's file path in MediaStore and
 * deletes that file. A successful delete records the song path and reloads the adapter; every
 * other outcome shows the failure message.
 */
package app.adapter;

import android.content.ContentUris;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import app.media.FileDeleter;

import java.io.File;

public class PlaylistDeleteListener implements DialogInterface.OnClickListener {

        public final PlaylistSongsAdapter adapter;
        public final int position;

        public PlaylistDeleteListener(PlaylistSongsAdapter adapter, int position) {
            this.adapter = adapter;
            this.position = position;
        }

        @Override
    public void onClick(DialogInterface dialog, int i) {
        // The song's audioId field supplies the audio id used in this lookup and in the pre-Q delete
        // below; from Q on the member row found here is deleted by its own id.
        String audioId = adapter.songs.get( position ).audioId;
        // Look up the playlist member row of this song
        Uri contentUri = MediaStore.Audio.Playlists.Members.getContentUri( "external", Integer.parseInt( adapter.playlistId ) );
        String[] projection = {MediaStore.Audio.Playlists.Members._ID};
        String[] selectionArgs = new String[]{audioId};
        Cursor cursor = adapter.context.getContentResolver().query( contentUri, projection, MediaStore.Audio.Playlists.Members.AUDIO_ID + "=?", selectionArgs, null );
        String _path;
        if (cursor != null) {
            // Only the first matching member row is used. Its id is appended to the members uri,
            // so member id 7 gives a uri ending in /7.
            cursor.moveToNext();
            _path = ContentUris.withAppendedId( contentUri, Long.parseLong( cursor.getString( 0 ) ) ).toString();
            cursor.close();
        } else {
            _path = null;
        }
        Uri uri = Uri.parse( _path );

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            FileDeleter mediaDeleter = new FileDeleter();
            // The last path segment is the member id appended above, passed with a numeric code of
            // 11.
            if (mediaDeleter.deleteMediaUri( uri, uri.getLastPathSegment(), adapter.context, 11)) {
                adapter.deletePath = adapter.songs.get(position).path;
                adapter.reloadSongs();
                // Returning here skips the failure message at the end.
                return;
            }
        } else {
            // Reads the DATA column of the audio row with this audio id to get the path of the
            // file to delete.
            Cursor cursor1 = adapter.context.getContentResolver().query( MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Audio.Media.DATA}, "_id=?", new String[]{ adapter.songs.get( position ).audioId}, null );
            if (cursor1 == null) {
                adapter.notifier.showDeleteDialogFailed( adapter.context );
                return;
            }

            FileDeleter mediaDeleter = new FileDeleter();
            cursor1.moveToNext();
            // Along with the file, the deleter receives the member uri, the audio id, the song
            // path and the context.
            boolean deleted = mediaDeleter.deleteFile( new File( cursor1.getString( 0 ) ) ,uri,
                    adapter.songs.get(position).audioId, adapter.songs.get(position).path, adapter.context );
            cursor1.close();
            if (deleted) {
                adapter.deletePath = adapter.songs.get(position).path;
                adapter.reloadSongs();
                return;
            }
        }
        // Reached when the delete in either branch reports false.
        adapter.notifier.showDeleteDialogFailed( adapter.context );
    }
}
