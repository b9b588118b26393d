/*
 * Runs the action chosen from a song's popup menu: setting it as ringtone, opening the
 * add-to-playlist or rename dialog, sharing its path, or starting the player. listData and pos
 * pick the song, and fragmentManager hosts the dialogs. An unmatched item id does nothing.
 */
package app.media;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import app.dialog.AddToPlaylistDialog;
import app.dialog.RenameSongDialog;
import app.model.Song;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.gartanex.newplayer.MainPlayer;
import com.gartanex.newplayer.R;

import java.io.Serializable;
import java.util.List;

public class MenuActionHandler {
    public void handleMenuAction(Context context, int menuItemId, List<Song> listData, int pos, FragmentManager fragmentManager) {
        DialogFragment fragment;

        switch (menuItemId) {

            case R.id.icplaylistdoringtone:
                RingtoneSetter ringtoneSetter = new RingtoneSetter();

                // The playlist menu entries pass the song's audioId field where the other entries
                // pass id, both as the ringtone id and as "songid" below.
                ringtoneSetter.setRingtone(context, listData.get(pos).path, listData.get(pos).audioId);
                break;
            case R.id.icplaylistaddtolist:
                // The id reaches the dialog only through its arguments bundle, under the key
                // "songid".
                Bundle bundle = new Bundle();
                bundle.putString("songid", listData.get(pos).audioId);

                fragment = new AddToPlaylistDialog();
                fragment.setArguments(bundle);
                // Both add-to-playlist entries show the dialog under the same tag.
                fragment.show(fragmentManager, "tag'imis");
                break;
            case R.id.doringtone:
                ringtoneSetter = new RingtoneSetter();
                ringtoneSetter.setRingtone(context, listData.get(pos).path, listData.get(pos).id);
                break;
            case R.id.addPlaylist:
                Bundle bundle2 = new Bundle();
                bundle2.putString("songid", listData.get(pos).id.toString());

                fragment = new AddToPlaylistDialog();
                fragment.setArguments(bundle2);
                fragment.show(fragmentManager, "tag'imis");
                break;
            case R.id.share:
                String path = listData.get(pos).path;
                String share = context.getResources().getString(R.string.sharefile);

                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("audio/*");
                // The stored path string is parsed as it is and sent as the stream extra; the
                // chooser title is the share text followed by a space.
                intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(path));
                context.startActivity(Intent.createChooser(intent, share + " "));
                break;
            case R.id.play:
                Intent intentplay = new Intent(context, MainPlayer.class);
                // The whole list goes along with pos, so the player starts at the chosen song. The
                // cast to Serializable throws if the List implementation is not serializable.
                intentplay.putExtra("pos", pos).putExtra("data", (Serializable) listData);
                context.startActivity(intentplay);
                break;
            case R.id.arrange:
                Bundle bundle3 = new Bundle();
                // The rename dialog receives the song id as "songid2" and its current title as
                // "songname".
                bundle3.putString("songid2", listData.get(pos).id);
                bundle3.putString("songname", listData.get(pos).title);


                fragment = new RenameSongDialog();
                fragment.setArguments(bundle3);
                fragment.show(fragmentManager, "ttt");
                break;
        }
    }
}
