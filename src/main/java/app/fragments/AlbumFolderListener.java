/*
 * Dialog button handler that opens the system folder-tree picker from the stored album page with
 * request code 5, so the chosen tree comes back through that page's activity-result handling.
 */
package app.fragments;

import android.content.DialogInterface;
import android.content.Intent;

import com.gartanex.newplayer.pages.icAlbumPage;

public class AlbumFolderListener implements DialogInterface.OnClickListener {

    public final icAlbumPage page;

    public AlbumFolderListener(icAlbumPage page) {
        this.page = page;
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent foldIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        page.startActivityForResult(foldIntent, 5);
    }
}
