/*
 * Deletes every song of the artist at a given row once the user confirms the dialog. The song list
 * comes from adapter.querySongs. The adapter's public fields (deletedUris, fileDeleter,
 * deleteNotifier, hasRemovableStorage) carry state between this listener and the adapter. On Q and
 * later, each song's media URI is built from its id and deleted, and the number of successes
 * decides between reload plus count message and a failure message. Below Q, the work is handed to
 * adapter.collectDeletions, gated on removable storage by a stored preference.
 */
package app.adapter;

import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import app.model.Song;

import com.gartanex.newplayer.MainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the delete when Yes is pressed. From Android 10 (Q), songs are removed through their media
 * URI only. Earlier versions delete files by path, with an extra check for removable storage.
 */
public class ArtistDeleteAllListener implements DialogInterface.OnClickListener {
    /**
     * position is the artist row captured when the dialog was built. artists is read at that index
     * only when Yes is pressed.
     */
    public final int position;
    public final ArtistAdapter adapter;


    public ArtistDeleteAllListener(ArtistAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        List songsList;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // The artist name is passed as the id, which querySongs parses as an int.
            songsList = adapter.querySongs(adapter.context,adapter.artists.get(position).name, "onlyid");

            if(songsList.size()>0) {
                try {
                    // deletedUris is replaced rather than cleared, so each confirmation starts a
                    // fresh count.
                    adapter.deletedUris = new ArrayList<>();
                    for (int i = 0; i < songsList.size(); i++) {
                        // Each Song id must be a decimal string. For example, id "42" gives
                        // EXTERNAL_CONTENT_URI with 42 appended.
                        Uri uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, Long.parseLong(((Song) songsList.get(i)).id));
                        // The trailing 5 is passed to deleteMediaUri as is. Only URIs that it
                        // reports as deleted are counted.
                        if (adapter.fileDeleter.deleteMediaUri(uri,((Song) songsList.get(i)).id, adapter.context, 5)) {
                            adapter.deletedUris.add(uri.toString());
                        }
                    }
                    // The reload and message need at least one successful delete. With three songs
                    // and one success, showItemsDeleted is given 1.
                    if (adapter.deletedUris.size() > 0) {
                        adapter.reloadAfterDelete();
                        adapter.deleteNotifier.showItemsDeleted(adapter.context, adapter.deletedUris.size());
                        // refreshTabsAfterDelete(1) runs only when the context is a MainActivity.
                        // Other hosts get just the reload and the message.
                        if (adapter.context instanceof MainActivity) {
                            ((MainActivity) adapter.context).refreshTabsAfterDelete(1);
                        }
                    } else {
                        adapter.deleteNotifier.showDeleteDialogFailed(adapter.context);
                    }
                } catch (SecurityException securityException) {

                }

            }
        } else {
            // Below Q, the query mode "both" is used instead of "onlyid", and the resulting list
            // is handed to collectDeletions.
            songsList = adapter.querySongs(adapter.context, adapter.artists.get(position).name, "both");
            // When no songs are found, nothing is deleted and no message is shown.
            if (songsList.size() > 0) {
                if (adapter.hasRemovableStorage) {
                    // On O and later, removable storage needs the stored preference key before
                    // anything is deleted. Without the key, MainActivity is asked for permission,
                    // so context must be a MainActivity here. Below O, the delete is reported as
                    // failed.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        SharedPreferences preferences = adapter.context.getSharedPreferences("mypreference", Context.MODE_PRIVATE);
                        if (preferences.contains("mypreferenceexternaldata")) {
                            adapter.collectDeletions(adapter.artists.get(position).name, songsList);
                        } else
                            ((MainActivity) adapter.context).showPermissionDialog();
                    } else
                        adapter.deleteNotifier.showDeleteDialogFailed(adapter.context);
                } else {
                    adapter.collectDeletions(adapter.artists.get(position).name, songsList);
                }
            }

           }

    }

}
