/*
 * Handles the confirming button of the folder song delete dialog. On Android 10 or higher it
 * deletes the song at the stored position through FileDeleter. It then rebuilds the folder list
 * from MediaStore, refreshes the adapter, passes the deleted uri to mediaPlayerService and shows a
 * message.
 */
package app.adapter;

import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import com.gartanex.newplayer.mediaPlayerService;

import app.model.Song;

import java.util.ArrayList;

public class FolderDeleteListener implements DialogInterface.OnClickListener {

    public final FolderAdapter adapter;
    public final int position;

    public FolderDeleteListener(FolderAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        String path = adapter.songs.get(position).path;

        Uri uri = Uri.parse(path);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) { // This is for android 10 and Higher
            // The deleter receives the parsed uri, the song id, the context and a numeric code of
            // 4.
            if (adapter.mediaDeleter.deleteMediaUri(uri, adapter.songs.get(position).id, adapter.context, 4)) {
                adapter.deletePath = uri.toString();
                // Reload the music files of this folder from MediaStore
                Context context = adapter.context;
                ArrayList<Song> folderSongs = new ArrayList<>();
                Uri mediaUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                String[] projection = {"title", "title", "album", "artist", "_id"};
                // Selects rows flagged as music whose bucket_id equals the adapter's folderId,
                // which is put into the text as it is.
                String selection = "is_music!=0 AND bucket_id=" + adapter.folderId;
                Cursor cursor = context.getContentResolver().query(mediaUri, projection, selection, null, null);
                // A null cursor leaves folderSongs empty, so the adapter then shows no rows.
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        Song song = new Song();
                        // Column 4 is _id, and the uri is the external audio uri with that id
                        // appended. For example, id 42 gives a uri ending in /42. A non-numeric id
                        // makes Long.parseLong throw.
                        String songUri = ContentUris.withAppendedId(mediaUri, Long.parseLong(cursor.getString(4))).toString();
                        // Index 1 is title; the projection lists title at both index 0 and index
                        // 1.
                        String title = cursor.getString(1);
                        String artist = cursor.getString(3);
                        String id = cursor.getString(4);
                        song.title = title;
                        song.artist = artist;
                        song.path = songUri;
                        song.id = id;
                        folderSongs.add(song);
                    }
                    cursor.close();
                }
                // The list is replaced rather than having one row removed, so positions match the
                // fresh MediaStore order before the full refresh.
                adapter.songs = folderSongs;
                adapter.notifyDataSetChanged();
                Intent intent = new Intent(adapter.context, mediaPlayerService.class);
                intent.putExtra("pathtodelete1", adapter.deletePath);
                intent.setAction("com.gartanex.newplayer.action.fordelete");
                adapter.context.startService(intent);
                adapter.notifier.showDeleteDialogSuccess(adapter.context);
            } else {
                adapter.notifier.showDeleteDialogFailed(adapter.context);
            }

        }
    }
}
