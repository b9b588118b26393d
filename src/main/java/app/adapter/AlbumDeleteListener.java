package app.adapter;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import app.media.MediaLibrary;

import com.gartanex.newplayer.mediaPlayerService;

/**
 * Runs on a confirmed deletion of an album song. It then reloads that album's songs and sends the
 * deleted path to the service.
 */
public class AlbumDeleteListener implements DialogInterface.OnClickListener {

   public final AlbumSongsAdapter adapter; // Référence à l'adaptateur
    public final int position; // Position de la chanson dans la liste

    // Constructeur prend l'adaptateur et la position de la chanson à supprimer
    public AlbumDeleteListener(AlbumSongsAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Path and id are read before the reload replaces albums, while position still points at
        // the chosen song.
        Uri contentUri = Uri.parse(adapter.albums.get(position).path); // Chemin du fichier de la chanson
        int deleteType = 2; // Type de suppression
        String mediaStoreId = adapter.albums.get(position).id; // ID de la chanson dans MediaStore

        // No callback is passed here, and no tab refresh follows a success.
        if (adapter.songDeleter.deleteAudioFile(adapter.context, mediaStoreId, contentUri, deleteType, position, null)) {
            adapter.deletedPath = contentUri.toString();
            // The reload uses the stored albumId, so only that album's remaining songs are shown.
            adapter.albums = MediaLibrary.getAlbumSongs(adapter.context, adapter.albumId);
            adapter.notifyDataSetChanged();
            Intent i = new Intent(adapter.context, mediaPlayerService.class);
            i.putExtra("pathtodelete1", adapter.deletedPath);
            i.setAction("com.gartanex.newplayer.action.fordelete");
            adapter.context.startService(i);
            adapter.deleteNotifier.showDeleteDialogSuccess(adapter.context);
        } else {
            adapter.deleteNotifier.showDeleteDialogFailed(adapter.context);
        }
    }
}
