/*
 * Positive-button handler that deletes the songs selected on a MultipleSelectionPage, using that
 * page's adapter, fileDeleter, resultNotifier, deletedUris and preferences as shared state. On
 * Android 10 and later it hands each selected song to fileDeleter, collects the accepted URIs,
 * then calls sendDeleteIntent and reports the count. Earlier releases rebuild the selection from
 * the media store. Files on removable storage then need Android 8 or newer and a stored
 * "mypreferenceexternaldata" entry before deleteSelected runs; otherwise the handler fails or asks
 * for folder access.
 */
package app.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.appcompat.app.AlertDialog;

import app.model.Song;

import com.gartanex.newplayer.R;
import com.gartanex.newplayer.pages.MultipleSelectionPage;

import java.io.File;
import java.util.ArrayList;

/**
 * Dialog button click listener to delete songs
 */

public class DeleteClickListener implements DialogInterface.OnClickListener {

    /**
     * The page whose selection, helpers and state this handler reads and updates.
     */
    public final MultipleSelectionPage page;

    public DeleteClickListener(MultipleSelectionPage pager) { this.page = pager; }

    /**
     * From Android 10 each selected path is parsed as a URI and passed to fileDeleter; earlier
     * releases re-read each file from MediaStore and check removable storage first.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ArrayList<Song> selected = page.adapter.getSelectedItems();
            try {
                // A fresh list for each click, so the count reported covers only this batch.
                page.deletedUris = new ArrayList<>();
                for (int i = 0; i < selected.size(); i++) {
                    // On this branch a song's path field is parsed as a URI rather than treated as
                    // a file path.
                    Uri uri = Uri.parse(selected.get(i).path);
                    if (page.fileDeleter.deleteMediaUri(uri, selected.get(i).id, page, 7)) {
                        page.deletedUris.add(uri.toString());
                    }
                }
                // If fileDeleter accepted no URI, sendDeleteIntent is skipped and only the failure
                // dialog is shown.
                if (page.deletedUris.size() > 0) {
                    page.sendDeleteIntent();
                    page.resultNotifier.showItemsDeleted(page, page.deletedUris.size());
                } else {
                    page.resultNotifier.showDeleteDialogFailed(page);
                }
                // Stored after both outcomes, success or failure, in the shared "mypreference"
                // file.
                SharedPreferences.Editor editor = page.getSharedPreferences("mypreference", Context.MODE_PRIVATE).edit();
                editor.putInt("mypreferenceupdateafterdeleting", 4);
                editor.apply();
            } catch (SecurityException e) {
                // deletion was not permitted
            }
        } else {
            ArrayList<Song> selected = page.adapter.getSelectedItems();
            ArrayList<Song> songs = new ArrayList<>();
            Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            String[] projection = {"_data", "_id"};
            // Reset before each scan so an earlier click's result cannot carry over.
            page.hasRemovableStorage = false;
            for (int i = 0; i < selected.size(); i++) {
                // Each selected song is looked up again by its _id, bound as an argument, and
                // limited to music rows, so only current paths are used.
                Cursor cursor = page.getContentResolver()
                        .query(uri, projection, "is_music != 0 AND _id=?", new String[]{selected.get(i).id}, null);
                if (cursor != null) {
                    // A song no longer in the media store has no row and is left out.
                    if (cursor.moveToNext()) {
                        Song song = new Song();
                        String path = song.path = cursor.getString(0);
                        song.id = cursor.getString(1);
                        songs.add(song);
                        // After the first removable file the check is skipped. For example, with
                        // three songs where the second is on an SD card, the flag turns true at
                        // the second and the third is not checked.
                        if (!page.hasRemovableStorage && Environment.isExternalStorageRemovable(new File(path))) {
                            page.hasRemovableStorage = true;
                        }
                    }
                    cursor.close();
                }
            }
            if (page.hasRemovableStorage) {
                // Below Android 8 a single removable file fails the whole batch, internal files
                // included, and nothing is deleted.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    page.resultNotifier.showDeleteDialogFailed(page);
                    return;
                }
                // ask for access to the SD card first
                if (!page.getSharedPreferences("mypreference", Context.MODE_PRIVATE).contains("mypreferenceexternaldata")) {
                    // No stored entry yet, so this click deletes nothing. The dialog cannot be
                    // dismissed without a button; OK opens the tree picker through
                    // OpenTreeClickListener, and Cancel only closes it.
                    AlertDialog.Builder builder = new AlertDialog.Builder(page);
                    builder.setCancelable(false);
                    builder.setTitle(R.string.permissions);
                    builder.setMessage(R.string.allowsdcard);
                    builder.setPositiveButton(R.string.ok, new OpenTreeClickListener(page));
                    builder.setNegativeButton(R.string.cancel, new CancelClickListener(page));
                    builder.create().show();
                    return;
                }
            }
            // Reached when no file is removable or the preference entry exists. The list passed is
            // the re-read songs, so selected items missing from the store are left out.
            MultipleSelectionPage.deleteSelected(page, songs);
        }
    }

}
