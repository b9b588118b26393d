/*
 * Creates a MediaStore audio playlist from the typed name and then adds the song or songs passed
 * in by AddToPlaylistDialog. A click on create first deletes any existing playlist whose name
 * matches ignoring case. It then inserts the new row, looks its id up again by exact name, and
 * inserts members at play orders after the current member count. Arguments carry either a
 * "sendsongsids" list or a single "songid2" string. On success the calling activity is told to
 * reload playlists, either directly through MainActivity.refreshPlaylists or by setting a boolean
 * in the "mypreference" shared preferences.
 */
package app.dialog;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import app.media.ChocoBarMessages;

import com.gartanex.newplayer.MainActivity;
import com.gartanex.newplayer.MainPlayer;
import com.gartanex.newplayer.R;
import com.gartanex.newplayer.pages.MultipleSelectionPage;
import com.gartanex.newplayer.pages.icAlbumPage;
import com.gartanex.newplayer.pages.icArtistPage;
import com.gartanex.newplayer.pages.icFolderPage;
import com.gartanex.newplayer.pages.icPlaylistPage;

import java.util.ArrayList;
import java.util.Iterator;

public class NewPlaylistDialog extends DialogFragment {
    public ChocoBarMessages helper;
    /**
     * Read on each create click. The text is not checked until then.
     */
    public EditText nameEditText;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Button createButton = (Button) view.findViewById(R.id.newplaylistcreatebutton);
        Button cancelButton = (Button) view.findViewById(R.id.newplaylistiptalbuton);
        helper = new ChocoBarMessages();
        nameEditText = (EditText) view.findViewById(R.id.newplaylistname);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty or whitespace-only name does nothing: no message and no dismiss()
                // call.
                if(nameEditText.getText().toString().length() <= 0 || nameEditText.getText().toString().trim().equals("")){
                }else{
                    String name = nameEditText.getText().toString();
                    long id1 = 0;
                    ContentResolver resolver1 = getActivity().getContentResolver();
                    Cursor cursor1 = resolver1.query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, new String[]{
                            MediaStore.Audio.PlaylistsColumns.NAME,MediaStore.Audio.Playlists._ID}, null, null, null);
                    // An existing playlist with the same name is replaced
                    if(cursor1 != null){
                        // On an empty cursor moveToFirst fails, but the do-while still runs once.
                        // The getCount check keeps getString from reading a missing row, and
                        // moveToNext then ends the loop.
                        cursor1.moveToFirst();
                        do {
                            if(cursor1.getCount() != 0){
                                // The match ignores case and stops at the first hit: with "Rock"
                                // typed, an existing "rock" is found and its id kept.
                                if (cursor1.getString(0).equalsIgnoreCase(name)) {
                                    id1 = Long.parseLong(cursor1.getString(1));
                                    break;
                                }
                            }
                        } while (cursor1.moveToNext());
                        cursor1.close();
                    }
                    // id1 stays 0 when nothing matched, so no delete happens.
                    if (id1 != 0) {
                        resolver1.delete(ContentUris.withAppendedId(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, id1), null, null);
                    }
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Audio.PlaylistsColumns.NAME, name);
                    // DATE_MODIFIED is stored in seconds, so the millisecond clock is divided by
                    // 1000.
                    values.put(MediaStore.Audio.PlaylistsColumns.DATE_MODIFIED, System.currentTimeMillis() / 1000);
                    resolver1.insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, values);
                    String where1 = MediaStore.Audio.PlaylistsColumns.NAME + " =? ";
                    String[] param1 = {name};
                    String resy1 = null;
                    // The new id is looked up by exact name (=?). If the query returns null or no
                    // row, resy1 stays null and the failure message is shown.
                    Cursor cursor11 = resolver1.query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, new String[]{
                            MediaStore.Audio.PlaylistsColumns._ID}, where1, param1, null);
                    if (cursor11 != null) {
                        if (cursor11.moveToFirst()) {
                            resy1 = cursor11.getString(0);
                        }
                        cursor11.close();
                    }
                    // The new playlist row already exists at this point. When arguments are null,
                    // the playlist stays created, without members, while the failure message is
                    // shown.
                    if (resy1 == null || getArguments() == null) {
                        helper.showCreatePlaylistFailed(getActivity());
                    } else {
                        boolean gelen;
                        if (getArguments().containsKey("sendsongsids")) {
                            gelen = true;
                        } else {
                            gelen = false;
                        }
                        if (gelen) {
                            boolean tamamlandi;
                            ArrayList<String> gelensongidler = getArguments().getStringArrayList("sendsongsids");
                            long playOrder = 0;
                            // resy1 is the id string from the lookup above. parseInt throws for a
                            // non-numeric value.
                            long playlistId = Integer.parseInt(resy1);
                            Uri uri = MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId);
                            ContentResolver cr = getActivity().getContentResolver();
                            ContentValues values1 = new ContentValues();
                            Cursor cursor = cr.query(uri, new String[]{
                                    MediaStore.Audio.Playlists.Members.DISPLAY_NAME}, null, null, null);
                            if (cursor != null) {
                                cursor.moveToFirst();
                                // Play order continues after the current member count, so a fresh
                                // playlist with 0 members starts at 1, and each song takes the next
                                // order.
                                playOrder = cursor.getCount() + 1;
                                cursor.close();

                                try {
                                    Iterator<String> idIterator = gelensongidler.iterator();
                                    while (idIterator.hasNext()) {
                                        String itemId = idIterator.next();
                                        // values1 is reused, and each put replaces both keys, so
                                        // each insert holds only the current song and its order.
                                        values1.put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, Integer.valueOf((int) playOrder++));
                                        values1.put(MediaStore.Audio.Playlists.Members.AUDIO_ID, Integer.valueOf(itemId));
                                        cr.insert(uri, values1);
                                        cr.notifyChange(Uri.parse("content://media"), null);
                                    }
                                    tamamlandi = true;
                                } catch (SecurityException alreadyInPlaylist) {
                                    tamamlandi = false;
                                }
                            } else {
                                tamamlandi = false;
                            }
                            if (!tamamlandi) {
                                helper.showCreatePlaylistFailed(getActivity());
                            } else {
                                // These activities get a boolean flag in shared preferences
                                // instead of a direct call. The refresh is left to the code that
                                // reads that key.
                                if (getActivity() instanceof MultipleSelectionPage || getActivity() instanceof icAlbumPage || getActivity() instanceof icArtistPage) {
                                    SharedPreferences.Editor editor = getActivity().getSharedPreferences("mypreference", Context.MODE_PRIVATE).edit();
                                    editor.putBoolean("myupdplaylistpreferencefromultipl", true);
                                    editor.apply();
                                } else if (getActivity() instanceof MainActivity) {
                                    ((MainActivity) getActivity()).refreshPlaylists();
                                }
                                helper.showCreatePlaylistSuccess(getActivity());
                            }
                        } else {
                            long playOrder = 0;
                            boolean inserted = false;
                            // AddToPlaylistDialog fills this key from its own "songid" argument.
                            long songId = Integer.parseInt(getArguments().getString("songid2"));
                            long playlistId = Integer.parseInt(resy1);
                            Uri resUri = MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId);
                            ContentResolver resolver = getActivity().getContentResolver();
                            // values is replaced by a new object, so the NAME and DATE_MODIFIED
                            // entries used for the playlist insert do not reach the member insert.
                            values = new ContentValues();
                            Cursor cursor = resolver.query(resUri, new String[]{
                                    MediaStore.Audio.Playlists.Members.DISPLAY_NAME}, null, null, null);
                            // With a null cursor nothing is inserted, and inserted stays false.
                            if (cursor != null) {
                                cursor.moveToFirst();
                                playOrder = cursor.getCount() + 1;
                                cursor.close();
                                try {
                                    values.put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, Integer.valueOf((int) playOrder));
                                    values.put(MediaStore.Audio.Playlists.Members.AUDIO_ID, songId);
                                    resolver.insert(resUri, values);
                                    resolver.notifyChange(Uri.parse("content://media"), null);
                                    inserted = true;
                                } catch (SecurityException alreadyInPlaylist) {
                                    inserted = false;
                                }
                            }
                            if (!inserted) {
                                helper.showCreatePlaylistFailed(getActivity());
                            } else {
                                // In the single-song branch MainActivity is refreshed directly,
                                // and a different set of activity types gets the preference flag.
                                // icArtistPage and icAlbumPage get the flag in both branches.
                                if (getActivity() instanceof MainActivity) {
                                    ((MainActivity) getActivity()).refreshPlaylists();
                                }
                                if (getActivity() instanceof MainPlayer || getActivity() instanceof icPlaylistPage ||
                                        getActivity() instanceof icFolderPage || getActivity() instanceof icArtistPage || getActivity() instanceof icAlbumPage) {
                                    SharedPreferences.Editor editor = getActivity().getSharedPreferences("mypreference", Context.MODE_PRIVATE).edit();
                                    editor.putBoolean("myupdplaylistpreferencefromultipl", true);
                                    editor.apply();
                                }
                                helper.showCreatePlaylistSuccess(getActivity());
                            }
                        }
                    }
                    // Every create click with a non-blank name ends here, whether creation and
                    // insertion succeeded or failed.
                    dismiss();
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout supplies the name field and the create and cancel buttons that onViewCreated
        // finds by id.
        return inflater.inflate(R.layout.blankcreatenewplaylist, container, false);
    }
}
