/*
 * Handles the confirming button of the artist song delete dialog. The song at the stored position
 * is deleted through the adapter's FileDeleter. On success the adapter's list is reloaded, the
 * media service is told which uri went away, and a success message is shown. Otherwise a failure
 * message is shown.
 */
package app.adapter;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import app.media.MediaLibrary;

import com.gartanex.newplayer.mediaPlayerService;

public class ArtistDeleteListener implements DialogInterface.OnClickListener {

    public final ArtistSongsAdapter adapter;
    public final int position;

    public ArtistDeleteListener(ArtistSongsAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        String path = adapter.songs.get(position).path;

        Uri uri = Uri.parse(path);
        // The deleter receives the song id, its parsed uri, a numeric code of 3 and the position,
        // and reports success as a boolean.
        boolean deleteSuccessFull = adapter.mediaDeleter.deleteAudioFile(adapter.context, adapter.songs.get(position).id, uri, 3, position, null);
        if (deleteSuccessFull) {
            adapter.deletePath = uri.toString();
            // The list is reloaded for artistId rather than having one entry removed, so all
            // indexes are recomputed before the full refresh.
            adapter.songs = MediaLibrary.getArtistSongs(adapter.context, adapter.artistId);
            adapter.notifyDataSetChanged();
            // The service gets the deleted uri as "pathtodelete1" under the fordelete action.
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
