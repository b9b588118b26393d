/*
 * Dialog button handler that opens the system folder picker (ACTION_OPEN_DOCUMENT_TREE) from the
 * page it holds.
 */
package app.fragments;

import android.content.DialogInterface;
import android.content.Intent;

import com.gartanex.newplayer.pages.MultipleSelectionPage;

/**
 * Button listener to start the Document's UI
 */

public class OpenTreeClickListener implements DialogInterface.OnClickListener {

    public final MultipleSelectionPage page;

    public OpenTreeClickListener(MultipleSelectionPage pager) { this.page = pager; }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        // Request code 5 is how the page's result handling can tell this reply apart from others.
        page.startActivityForResult(intent, 5);
    }

}
