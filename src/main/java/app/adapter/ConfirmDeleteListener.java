/*
 * Deletes every track of the album chosen in the confirmation dialog. On Android Q and later it
 * fetches only track ids and deletes each through deleteMediaUri, then reports the result the same
 * way AlbumAdapter.deleteTracks does. Before Q it fetches ids and file paths with queryTracks,
 * which also sets adapter.hasRemovableStorage, and that flag decides whether
 * AlbumAdapter.deleteTracks runs at once, only when a saved preference exists, or not at all. The
 * position is captured when the dialog is built and indexes adapter.albums.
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

public class ConfirmDeleteListener implements DialogInterface.OnClickListener {

    public final AlbumAdapter adapter;
    public final int position;

    public ConfirmDeleteListener(AlbumAdapter albumAdapter, int position) {
        this.adapter = albumAdapter;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            // An empty result means the album has no music tracks, and nothing is deleted or
            // shown.
            List<Song> ids = adapter.queryTracks(adapter.context, adapter.albums.get(position).name, "onlyid");
            if(ids.size() > 0){
                final AlbumAdapter reference = adapter;
                try {
                    reference.pathsToDelete = new ArrayList<>();
                    for(int i = 0; i < ids.size(); i++){
                        Uri contentUri = ContentUris.withAppendedId(
                                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, Long.parseLong(ids.get(i).id));

                        // Only URIs whose deletion returns true are collected and later sent to
                        // the player service.
                        if(reference.deleter.deleteMediaUri(contentUri, ids.get(i).id, reference.context, 6)){
                            reference.pathsToDelete.add(contentUri.toString());
                        }
                    }
                    if(reference.pathsToDelete.size() > 0){
                        reference.reloadAfterDelete();
                        reference.notifier.showItemsDeleted(reference.context, reference.pathsToDelete.size());
                        if(reference.context instanceof MainActivity){
                            ((MainActivity)reference.context).refreshTabsAfterDelete(2);
                        }
                    } else{
                        reference.notifier.showDeleteDialogFailed(reference.context);
                    }
                } catch (SecurityException e){

                }
            }
        } else{
            List<Song> paths;
            paths = adapter.queryTracks(adapter.context, adapter.albums.get(position).name, "both");
            if(paths.size() > 0){
                // hasRemovableStorage was set by the queryTracks call just above, so it must be
                // read after that call.
                if(adapter.hasRemovableStorage){
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                        // On O and later, removable-storage deletes go ahead only when the
                        // "mypreferenceexternaldata" key exists; otherwise the cast below requires
                        // the adapter's context to be a MainActivity.
                        SharedPreferences sharedpreferences = adapter.context.getSharedPreferences("mypreference", Context.MODE_PRIVATE);
                        boolean exists = sharedpreferences.contains("mypreferenceexternaldata");
                        if(exists){
                            String id = adapter.albums.get(position).name;
                            AlbumAdapter.deleteTracks(adapter, id, paths);
                        } else{
                            ((MainActivity)adapter.context).showPermissionDialog();
                        }
                    } else{
                        // Below O, albums with removable-storage files are not deleted and only
                        // the failure message is shown.
                        adapter.notifier.showDeleteDialogFailed(adapter.context);
                    }
                } else{
                    String id = adapter.albums.get(position).name;
                    AlbumAdapter.deleteTracks(adapter, id, paths);
                }
            }
        }
    }
}
